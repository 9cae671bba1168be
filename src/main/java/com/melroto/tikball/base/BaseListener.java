/*
 * Abstract adapters that give empty defaults for Android listener callbacks, so a subclass writes
 * only what it needs. The drawer, page-change and text adapters leave the remaining callbacks to
 * the subclass: drawer opened and closed, page selection, and onTextChanged. OnMultiClickListener
 * instead throttles clicks with a window shared by all its instances and forwards only accepted
 * clicks to onMultiClick.
 */
package com.melroto.tikball.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class BaseListener {

    /**
     * RecyclerView的触碰事件类
     */
    public static abstract class BaseRecyItemTouchListener implements RecyclerView.OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returning false never takes over the gesture, so touches still reach the
            // RecyclerView and its children.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * 抽屉侧滑事件类
     */
    public static abstract class BaseDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerStateChanged(int newState) {

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }
    }

    /**
     * 动画监听类
     */
    public static abstract class BaseAnimListener implements android.view.animation.Animation.AnimationListener {
        @Override
        public void onAnimationStart(android.view.animation.Animation animation) {

        }

        @Override
        public void onAnimationEnd(android.view.animation.Animation animation) {

        }

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {

        }
    }

    /**
     * 页面改变类
     */
    public static abstract class BasePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 文本监听类
     */
    public static abstract class BaseTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public abstract static class OnMultiClickListener implements View.OnClickListener {
        //两次点击按钮之间的点击间隔不能少于1000毫秒
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Static, so every OnMultiClickListener shares one window: a click accepted on any button
         * blocks clicks on all the others for 1000 ms.
         */
        private static long lastClickTime;

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            // Example: a click is accepted at 5000 ms, a click at 5600 (gap 600) is dropped
            // without updating lastClickTime, and a click at 6000 (gap 1000) passes. The first
            // click always passes because lastClickTime starts at 0.
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onMultiClick(view);
            }
        }

        public abstract void onMultiClick(View view);
    }
}
