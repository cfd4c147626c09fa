/*
 * Shows two user lists in a ViewPager with tabs, the first for "女生" and the second for "男生", each
 * a UserListFragment given this fragment and its index. Tapping the title asks the visible page to
 * scroll to its top through the listener registered for that page. Setting the static
 * refreshOnResume flag makes the next onResume refresh both lists once.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;
import com.lanririo.guimi.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现的人：女生、男生两个用户列表，点标题回到当前列表顶部
 */
public class DiscoverPersonFragment extends BaseFragment {
    /**
     * Order must match the fragments list, since index 0 and 1 are also the pager positions.
     */
    private final static String[] tabTitles = {"女生", "男生"};
    /**
     * 拉黑等操作后置为true，页面再次显示时刷新两个列表
     */
    public static boolean refreshOnResume = false;

    private TitleBar titleBar;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private List<UserListFragment> fragments = new ArrayList<>();
    /**
     * Set from outside through the setters; while a page has no listener, a title tap does nothing
     * on that page.
     */
    private OnFemaleTableScrollToTopListener femaleScrollToTopListener;
    private OnMaleTableScrollToTopListener maleScrollToTopListener;

    public interface OnFemaleTableScrollToTopListener {
        void scrollToTop();
    }

    public interface OnMaleTableScrollToTopListener {
        void scrollToTop();
    }

    public static DiscoverPersonFragment newInstance() {
        return new DiscoverPersonFragment();
    }

    public void setOnFemaleTableScrollToTopListener(OnFemaleTableScrollToTopListener listener) {
        femaleScrollToTopListener = listener;
    }

    public void setOnMaleTableScrollToTopListener(OnMaleTableScrollToTopListener listener) {
        maleScrollToTopListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (TitleBar) view.findViewById(R.id.discover_person_titlebar);
        viewPager = (ViewPager) view.findViewById(R.id.discover_person_viewpager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.discover_person_tab);
        titleBar.display(2);
        titleBar.getTitleText().setText(R.string.discover_person);
        titleBar.getLeftButton().setVisibility(View.GONE);
        titleBar.getTitleText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        // Cleared before refilling because onViewCreated runs again whenever the view is
        // recreated; without it the pager would get four pages.
        fragments.clear();
        // The second argument is the page index, matching tabTitles.
        fragments.add(UserListFragment.newInstance(this, 0));
        fragments.add(UserListFragment.newInstance(this, 1));
        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPager.setAdapter(new PersonPagerAdapter(getChildFragmentManager()));
        tabStrip.setViewPager(viewPager);
    }

    /**
     * 当前列表回到顶部
     */
    public void scrollToTop() {
        // Dispatches by current page, e.g. page 1 calls the male listener; a page without a
        // listener gets no scroll.
        if (viewPager.getCurrentItem() == 0 && femaleScrollToTopListener != null) {
            femaleScrollToTopListener.scrollToTop();
        } else if (viewPager.getCurrentItem() == 1 && maleScrollToTopListener != null) {
            maleScrollToTopListener.scrollToTop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            // The flag is cleared before the loop so one request causes exactly one refresh.
            refreshOnResume = false;
            for (UserListFragment fragment : fragments) {
                // Pages not currently added to a fragment manager are skipped.
                if (fragment.isAdded()) {
                    fragment.onRefresh();
                }
            }
        }
    }

    class PersonPagerAdapter extends FragmentStatePagerAdapter {
        PersonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onViewCreated instead of creating new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
