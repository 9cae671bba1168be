/*
 * Binds a MagicIndicator tab strip to a ViewPager. The width-based init overloads default
 * isAdjustMode to false and the line colour to "#FFFFFF". They build an optional
 * LinePagerIndicator and pass it to the form that creates a CommonNavigator. That navigator asks
 * IndicatorTitle for the title count and a layout per title. It passes each title's selection and
 * scroll events, with the title view, to BaseOnPageTitleChangeListener, and switches the pager
 * when a title is tapped.
 */
package com.melroto.tikball.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class IndicatorUtils {


    public static void init(Context context, MagicIndicator magicIndicator, ViewPager mViewPager,
                            int indicatorWidth,
                            IndicatorTitle iIndicatorTitle,
                            BaseOnPageTitleChangeListener mOnPageChangeListener) {

        init(context, magicIndicator, mViewPager, indicatorWidth, iIndicatorTitle, mOnPageChangeListener, false, "#FFFFFF");
    }

    public static void init(Context context, MagicIndicator magicIndicator, ViewPager mViewPager,
                            int indicatorWidth,
                            IndicatorTitle iIndicatorTitle,
                            BaseOnPageTitleChangeListener mOnPageChangeListener, String colNormal) {

        init(context, magicIndicator, mViewPager, indicatorWidth, iIndicatorTitle, mOnPageChangeListener, false, colNormal);
    }

    public static void init(Context context, MagicIndicator magicIndicator, ViewPager mViewPager,
                            int indicatorWidth,
                            IndicatorTitle iIndicatorTitle,
                            BaseOnPageTitleChangeListener mOnPageChangeListener, boolean isAdjustMode) {

        init(context, magicIndicator, mViewPager, indicatorWidth, iIndicatorTitle, mOnPageChangeListener,  isAdjustMode, "#FFFFFF");
    }

    /**
     *
     * @param context
     * @param magicIndicator
     * @param mViewPager
     * @param indicatorWidth  <=0为不显示指示器，>0为指示器宽度(dp)
     * @param iIndicatorTitle
     * @param mOnPageChangeListener
     * @param isAdjustMode
     * @param colNormal 指示器颜色
     */
    public static void init(Context context, MagicIndicator magicIndicator, ViewPager mViewPager,
                            int indicatorWidth,
                            IndicatorTitle iIndicatorTitle,
                            BaseOnPageTitleChangeListener mOnPageChangeListener, boolean isAdjustMode, String colNormal) {

        IPagerIndicator indicator = null;
        // With a width of 0 or less indicator stays null, so getIndicator returns null and only
        // the titles are drawn.
        if (indicatorWidth > 0) {
            LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
            // MODE_EXACTLY makes the line use the fixed width set below rather than following each
            // title's width.
            lineIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);

            // Height and corner radius are both 3 dp, so the line has rounded ends; dip2px scales
            // every dp value by screen density.
            lineIndicator.setLineHeight(UIUtil.dip2px(context, 3));

            lineIndicator.setLineWidth(UIUtil.dip2px(context, indicatorWidth));
            lineIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
            // The line's start and end edges follow different interpolators during a swipe, so it
            // stretches and then contracts as it moves between titles.
            lineIndicator.setStartInterpolator(new AccelerateInterpolator());
            lineIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            // colNormal goes to Color.parseColor, so it must be a form that parses, such as
            // "#RRGGBB". Otherwise this throws IllegalArgumentException.
            lineIndicator.setColors(Color.parseColor(colNormal));
            indicator = lineIndicator;
        }

        init(context, magicIndicator, mViewPager, indicator, iIndicatorTitle, mOnPageChangeListener, isAdjustMode);
    }


    public static void init(Context context, MagicIndicator magicIndicator, ViewPager mViewPager,
                            IPagerIndicator iIndicator, IndicatorTitle iIndicatorTitle,
                            BaseOnPageTitleChangeListener mOnPageChangeListener) {

        // Defaults to the scrolling layout (isAdjustMode false).
        init(context, magicIndicator, mViewPager, iIndicator, iIndicatorTitle, mOnPageChangeListener, false);
    }

    public static void init(Context context, MagicIndicator magicIndicator, ViewPager mViewPager,
                            IPagerIndicator iIndicator, IndicatorTitle iIndicatorTitle,
                            BaseOnPageTitleChangeListener mOnPageChangeListener, boolean isAdjustMode) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // A pivot of 0.5 keeps the selected title near the middle of the strip when the titles
        // scroll.
        commonNavigator.setScrollPivotX(0.5f);
        // Adjust mode spreads the titles across the full width instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(isAdjustMode);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read on each call; it must match the pager's page count for tap and scroll
                // indices to line up.
                return iIndicatorTitle.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // A fresh view is inflated for every index with no parent, and initTitleView fills
                // it for that index before it becomes the title's content.
                View customLayout = LayoutInflater.from(context).inflate(iIndicatorTitle.getTitleResId(), null);
                iIndicatorTitle.initTitleView(customLayout, context, index);
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Each event carries the title view itself so the listener can restyle
                        // that title; a null listener ignores every event.
                        if (mOnPageChangeListener != null) {
                            mOnPageChangeListener.onSelected(commonPagerTitleView, index, totalCount);
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        if (mOnPageChangeListener != null) {
                            mOnPageChangeListener.onDeselected(commonPagerTitleView, index, totalCount);
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        if (mOnPageChangeListener != null) {
                            mOnPageChangeListener.onLeave(commonPagerTitleView, index, totalCount, leavePercent, leftToRight);
                        }
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        if (mOnPageChangeListener != null) {
                            mOnPageChangeListener.onEnter(commonPagerTitleView, index, totalCount, enterPercent, leftToRight);
                        }
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the one this title was created with, so a tap selects the
                        // matching page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Every call returns the same instance, which may be null.
                return iIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Feeds the pager's scroll and selection events to the strip, which in turn fires the
        // title listener callbacks above.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Supplies the titles: how many there are, the layout inflated for each, and how to fill an
     * inflated layout for a given index.
     */
    public interface IndicatorTitle {
        int getCount();

        int getTitleResId();

        void initTitleView(View v, Context context, int index);
    }


    /**
     * onEnter and onLeave default to no-ops, so subclasses only have to handle selection changes.
     */
    public static abstract class BaseOnPageTitleChangeListener {

        public void onEnter(CommonPagerTitleView commonPagerTitleView, int index, int totalCount, float enterPercent, boolean leftToRight) {

        }

        public void onLeave(CommonPagerTitleView commonPagerTitleView, int index, int totalCount, float leavePercent, boolean leftToRight) {

        }

        public abstract void onDeselected(CommonPagerTitleView commonPagerTitleView, int index, int totalCount);

        public abstract void onSelected(CommonPagerTitleView commonPagerTitleView, int index, int totalCount);
    }


}
