package custom.recyclerview;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.melroto.tikball.R;

/**
 * The app's list footer: loading, load failed (tap to retry) and no more.
 */
public class MyLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_my_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
