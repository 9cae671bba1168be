/*
 * Feeds a fixed list of fragments and parallel titles to a view pager. When isNeedNotify is set,
 * titles act as page identities. IdsMap gives each distinct title a stable number starting at 1,
 * which getItemId returns, and preIds records the title order from the last refresh. On
 * notifyDataSetChanged, getItemPosition compares each fragment's current title index with that
 * recorded order, so moved pages are relocated and vanished ones are dropped. Without the flag,
 * the stock pager behaviour applies.
 */
package com.melroto.tikball.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VpFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> mFragments;

    /**
     * Titles are indexed in parallel with mFragments; getItemPosition relies on the same index in
     * both lists.
     */
    List<String> mTitles;
    // 标识 刷新界面时选择 notifyDataSetChanged or StateChanged
    boolean isNeedNotify = false;
    // 上次数据记录
    int id = 1;
    /**
     * Maps each title to its numeric id. Titles are only added, never removed, so a title keeps
     * its id across refreshes.
     */
    Map<String, Integer> IdsMap = new HashMap<>();
    /**
     * Holds the page titles as they were at the last refresh, in pager order.
     */
    List<String> preIds = new ArrayList<>();

    public VpFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    public VpFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles, boolean isNeedNotify) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
        this.isNeedNotify = isNeedNotify;
        // Seeds ids in title order, so titles [A, B] get A=1 and B=2, and records that order as
        // the baseline.
        if (isNeedNotify) {
            for (String title : titles) {
                if (!IdsMap.containsKey(title)) {
                    IdsMap.put(title, id++);
                }
                preIds.add(title);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages.
        return (mFragments == null) ? (0) : (mFragments.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty title returns null, and that null is what notifyDataSetChanged stores in
        // preIds.
        if (mTitles != null && !TextUtils.isEmpty(mTitles.get(position))) {
            return mTitles.get(position);
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        if (isNeedNotify) {
            for (String title : mTitles) {
                // Titles added since the last refresh get the next free id; for example, adding C
                // after A=1 and B=2 gives C=3.
                if (!IdsMap.containsKey(title)) {
                    IdsMap.put(title, id++);
                }
            }
            // The super call runs first because it queries getItemPosition, which must compare
            // against the old preIds; preIds is rebuilt only afterwards.
            super.notifyDataSetChanged();
            preIds.clear();
            int count = getCount();
            for (int k = 0; k < count; k++) {
                CharSequence pageTitle = getPageTitle(k);
                preIds.add((String) pageTitle);
            }
        } else {
            super.notifyDataSetChanged();
        }

    }

    @Override
    public int getItemPosition(Object object) {
        int position = POSITION_UNCHANGED;
        if (isNeedNotify) {
            //检查对象处于条例数据中位置
            int index = mFragments.indexOf(object);
            // A fragment no longer in the list is reported as removed.
            if (index == -1) {
                return POSITION_NONE;
            }
            String title = mTitles.get(index);

            //获得上次该item的id值
            int preId = preIds.indexOf(title);

            int newId = -1;
            int count = getCount();
            // Finds the first page with this title, so with duplicate titles the earliest index
            // wins.
            for (int i = 0; i < count; i++) {
                CharSequence pageTitle = getPageTitle(i);
                if (TextUtils.equals(pageTitle, title)) {
                    newId = i;
                    break;
                }
            }
            if (newId == -1) {
                position = POSITION_NONE;
                Log.i("zgh", "title=" + title + " POSITION_NONE");
            } else {
                // A page still at its recorded index stays put; otherwise the pager is given the
                // new index to move it to.
                if (newId == preId) {
                    position = POSITION_UNCHANGED;
                    Log.i("zgh", "title=" + title + " POSITION_UNCHANGED");
                } else {
                    Log.i("zgh", "title=" + title + " newId=" + newId);
                    position = newId;
                }
            }
        } else {
            position = super.getItemPosition(object);
        }

        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the title map, so a page keeps its fragment when it moves; a title with no
        // id yet falls back to the position-based id.
        if (isNeedNotify && mTitles != null) {
            String title = mTitles.get(position);
            Integer id = IdsMap.get(title);
            return id == null ? super.getItemId(position) : id;
        }
        return super.getItemId(position);
    }
}
