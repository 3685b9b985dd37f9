/*
 * Hosts three product tabs in a ViewPager under a PagerSlidingTabStrip, backed by
 * UmallTabRFragment, UmallTabAllFragment and UmallTabInterestFragment. onCreateView inflates the
 * layout, then runs initTitle, initView and initData in that order, because each of them reads
 * baseView. initData attaches the adapter to the pager, attaches the pager to the strip, and sets
 * the strip's colors and sizes. The adapter creates each tab fragment on its first request and
 * keeps it in a field, so later requests return the same instance.
 */
package com.fenvinix.wqx.activity.umall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseFragment;
import com.fenvinix.wqx.activity.view.otherview.PagerSlidingTabStrip;

public class UmallFragmentV2 extends BaseFragment {
    private View baseView;
    private DisplayMetrics dm;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private BaseFragment tab01, tab02, tab03;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and stored in baseView, which the init methods
        // search for views.
        baseView = inflater.inflate(R.layout.fragment_umall_v2, null);
        initTitle();
        initView();
        initData();
        return baseView;
    }

    protected void initTitle() {
        setTitleContent(R.string.main_tab_02, baseView);
    }

    protected void initView() {

    }

    protected void initData() {
        dm = getResources().getDisplayMetrics();
        tabs = (PagerSlidingTabStrip) baseView.findViewById(R.id.tabs);
        pager = (ViewPager) baseView.findViewById(R.id.pager);
        // The adapter is built on the activity's support fragment manager.
        pager.setAdapter(new FramPagerAdapter(getActivity().getSupportFragmentManager()));
        // A limit of 2 across three pages keeps all three tab fragments alive, whichever tab is
        // selected.
        pager.setOffscreenPageLimit(2);
        // The strip is given the pager after the adapter is set, so the pager already has its
        // pages.
        tabs.setViewPager(pager);
        tabs.setShouldExpand(true);
        tabs.setDividerColor(getActivity().getResources().getColor(R.color.line_color_item_side_divider));
        tabs.setDividerPadding(0);
        // One dp is converted to pixels and truncated by the cast. For example, a density of 3
        // gives 3 px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 16 sp is converted to pixels. For example, a scaled density of 3 gives 48.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setIndicatorColor(getActivity().getResources().getColor(R.color.text_color_o_yellow));
        tabs.setSelectedTextColor(getActivity().getResources().getColor(R.color.text_color_o_yellow));
        tabs.setTabBackground(0);

        // Creates the first tab ahead of time so that getItem(0) returns this same instance.
        if (tab01 == null) {
            tab01 = new UmallTabRFragment();
        }
    }


    /**
     * Titles and fragments are matched by position 0 to 2, and getCount takes its value from the
     * titles array.
     */
    private class FramPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"热门推荐", "所有产品", "猜你喜欢"};

        public FramPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null only for a position outside 0 to 2, which getCount keeps the pager from
            // asking for.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (tab01 == null) {
                        tab01 = new UmallTabRFragment();
                    }
                    fragment = tab01;
                    break;
                case 1:
                    if (tab02 == null) {
                        tab02 = new UmallTabAllFragment();
                    }
                    fragment = tab02;
                    break;
                case 2:
                    if (tab03 == null) {
                        tab03 = new UmallTabInterestFragment();
                    }
                    fragment = tab03;
                    break;
            }
            return fragment;
        }
    }
}
