/*
 * The chained setters only store settings, and build() applies them. It recreates one tab per
 * title, sizes and pads the row from the height and bottom margin, and gives the pager a new
 * FragmentPagerAdapter over the fragment list, so titles and fragments pair by index. updateTabs
 * restyles every tab after build and on each page change. The current index gets its select icon,
 * icon size and text colour, and the others get the normal ones. A null or too-short icon array
 * leaves that tab's image unset. The pager gets a generated id because FragmentPagerAdapter names
 * its fragments after the container id.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for EasyNavigationBar: a ViewPager (FragmentPagerAdapter, so only the shown page gets
 * setUserVisibleHint(true)) above a row of tabs (icon + title) that select their page on click.
 * navigationHeight(0) hides the row.
 */
public class EasyNavigationBar extends LinearLayout {

    private String[] mTitles = new String[0];
    private int[] mNormalIcons, mSelectIcons;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private int mTextSize = 12, mIconSize = 24, mSelectIconSize = 24, mBottomMargin, mHeight = 60;
    private int mNormalColor = 0xff666666, mSelectColor = 0xff333333;
    private boolean mCanScroll, mSmoothScroll;
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private final Pager mPager;
    private final LinearLayout mTabs;

    /** A ViewPager that ignores swipes unless canScroll(true). */
    private class Pager extends ViewPager {
        Pager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onTouchEvent(ev);
        }
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPager = new Pager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
    }

    public EasyNavigationBar titleItems(String[] titles) {
        mTitles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        mNormalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        mSelectIcons = icons;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    /** Only one tab layout exists here. */
    public EasyNavigationBar setTabContentRule(int rule) {
        return this;
    }

    public EasyNavigationBar tabTextSize(int sp) {
        mTextSize = sp;
        return this;
    }

    public EasyNavigationBar iconSize(int dp) {
        mIconSize = dp;
        return this;
    }

    public EasyNavigationBar setSelectIconSize(int dp) {
        mSelectIconSize = dp;
        return this;
    }

    public EasyNavigationBar setTabContentBottomMargin(int dp) {
        mBottomMargin = dp;
        return this;
    }

    public EasyNavigationBar navigationHeight(int dp) {
        mHeight = dp;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        mNormalColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        mSelectColor = color;
        return this;
    }

    public EasyNavigationBar canScroll(boolean canScroll) {
        mCanScroll = canScroll;
        return this;
    }

    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        mFragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Shows the fragment list (page 0 first) and the tab row. */
    public void build() {
        mTabs.removeAllViews();
        mTabs.getLayoutParams().height = dp(mHeight);
        mTabs.setVisibility(mHeight > 0 ? VISIBLE : GONE);
        mTabs.setPadding(0, 0, 0, dp(mBottomMargin));
        for (int i = 0; i < mTitles.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()));
            TextView title = new TextView(getContext());
            title.setText(mTitles[i]);
            title.setTextSize(mTextSize);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, mSmoothScroll);
                }
            });
            mTabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mPager.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        updateTabs();
    }

    private void updateTabs() {
        int current = mPager.getCurrentItem();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabs.getChildAt(i);
            boolean selected = i == current;
            ImageView icon = (ImageView) tab.getChildAt(0);
            int[] icons = selected ? mSelectIcons : mNormalIcons;
            if (icons != null && i < icons.length) {
                icon.setImageResource(icons[i]);
            }
            icon.setScaleType(mScaleType);
            int size = dp(selected ? mSelectIconSize : mIconSize);
            icon.setLayoutParams(new LayoutParams(size, size));
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? mSelectColor : mNormalColor);
        }
    }

    public void selectTab(int position, boolean smoothScroll) {
        mPager.setCurrentItem(position, smoothScroll);
    }

    public int getCurrentPosition() {
        return mPager.getCurrentItem();
    }
}
