/*
 * Blank placeholder page: it inflates fragment_null, shows no back action, does no view or data
 * setup, and returns 0 as its title string id.
 */
package com.melroto.tikball.fragment;

import com.melroto.tikball.R;
import com.melroto.tikball.base.BaseFragment;

public class NullFragment extends BaseFragment {

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_null;
    }

    public static NullFragment newInstance(){
        return new NullFragment();
    }
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    protected int setTitleTextId() {
        return 0;
    }
}
