/*
 * Hosts three feed pages (hot, video, following) in a ViewPager under a tab strip, with a
 * title-bar icon that opens FeedChooseModeActivity. The selected page index lives in
 * currentPosition, is saved and restored across recreation, and is mirrored into the static
 * currentTabKey as "1_" plus the index, which is posted in a ScrollTopBarState event on every page
 * change. Whenever the fragment resumes while visible or becomes unhidden it broadcasts
 * DISCOVER_CLEAR, and the global message view's receiver is registered on resume and removed on
 * pause.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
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
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.ui.FeedChooseModeActivity;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ScrollState;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;
import com.lanririo.guimi.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发现页：热门、视频、关注三个动态列表
 */
public class DiscoverViewPagerFragment extends BaseObserverScrollFragment implements View.OnClickListener {
    private final static String[] tabTitles = {"热门", "视频", "关注"};
    /**
     * 当前标签页的滚动标记，形如"1_<页>"，与MainActivity.FLAG_HOT等一致
     */
    public static String currentTabKey = "1_0";

    private TitleBar titleBar;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private GlobalMsgView globalMsgView;
    private int currentPosition;
    /**
     * Filled in onViewCreated; its order gives the tab positions and must match tabTitles.
     */
    List<Fragment> fragments = new ArrayList<>();

    public static DiscoverViewPagerFragment newInstance() {
        return new DiscoverViewPagerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (TitleBar) view.findViewById(R.id.discover_titlebar);
        viewPager = (ViewPager) view.findViewById(R.id.discover_viewpager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.discover_tab);
        globalMsgView = (GlobalMsgView) view.findViewById(R.id.discover_layout_global_msg);
        // A fresh start opens the first page; after recreation the saved "position" is used.
        currentPosition = savedInstanceState == null ? 0 : savedInstanceState.getInt("position", 0);

        titleBar.display(2);
        titleBar.getTitleText().setVisibility(View.GONE);
        titleBar.getLeftButton().setVisibility(View.GONE);
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightIcon().setVisibility(View.VISIBLE);
        titleBar.getRightIcon().setImageResource(R.drawable.ic_post_feed);
        titleBar.getRightText().setVisibility(View.GONE);
        // Clicks on the right button reach onClick, which checks for the right_view id.
        titleBar.getRightButton().setOnClickListener(this);

        // Cleared because onViewCreated runs again on view recreation, which would otherwise
        // append a second set of three pages.
        fragments.clear();
        fragments.add(HotFragment.newInstance());
        fragments.add(VideoFeedListFragment.newInstance());
        fragments.add(AttentionFragment.newInstance());
        viewPager.setAdapter(new DiscoverPagerAdapter(getChildFragmentManager()));
        // A limit equal to the page count keeps all three pages alive, so switching tabs rebuilds
        // none of them.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabStrip.setTextColorResource(R.color.white);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Selecting the video page, for example, sets currentTabKey to "1_1" and posts it
                // with -1 as the second value.
                currentTabKey = "1_" + position;
                EventBus.getDefault().post(new ScrollTopBarState(currentTabKey, -1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(currentPosition);
        // Set directly as well so the key matches the restored page even when no page-selected
        // callback fires.
        currentTabKey = "1_" + currentPosition;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is only registered while the
        // fragment is resumed.
        globalMsgView.registerGlobalMsgReceiver(getActivity());
        // 进入发现页即视为已读，清除底部导航的红点
        if (!isHidden()) {
            getActivity().sendBroadcast(new Intent("com.lanririo.guimi.action.DISCOVER_CLEAR"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        globalMsgView.unregisterGlobalMsgReceiver();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check skips the broadcast when the fragment has no activity.
        if (!hidden && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("com.lanririo.guimi.action.DISCOVER_CLEAR"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onViewCreated reads back.
        outState.putInt("position", currentPosition);
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's right button, with id right_view, opens the post flow.
        if (view.getId() == R.id.right_view) {
            startActivity(new Intent(getActivity(), FeedChooseModeActivity.class));
        }
    }

    /**
     * The scroll callbacks required by the base class do nothing here.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    class DiscoverPagerAdapter extends FragmentStatePagerAdapter {
        DiscoverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt pages instead of new instances.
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
