/*
 * Hosts two pages in a ViewPager, the video feed at index 0 and the voice feed at index 1, under a
 * PagerSlidingTabStrip. A right-hand image changes its icon and route with the selected page.
 * tabIndex is shared by the page listener and initTab. Voice playback in SmVoicePlayManager is
 * stopped when the user leaves the voice page, when the fragment is hidden or paused, and when its
 * view is destroyed. The global message receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.BaseFragment;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.sm.SmVoicePlayManager;

import java.util.ArrayList;
import java.util.List;

public class SmVoiceVideoFragment extends BaseFragment {
    /**
     * Indexed by pager position in getPageTitle, so its order must match the order in which
     * fragments are added.
     */
    private static final String[] tabTitles = new String[]{"视频", "语音"};
    @BindView(R.id.vv_tab)
    PagerSlidingTabStrip vVTab;
    @BindView(R.id.accost_layout_global_msg)
    GlobalMsgView layoutGlobalMsgNew;
    @BindView(R.id.vv_viewpager)
    ViewPager vvViewpager;
    @BindView(R.id.right_img)
    ImageView rightImg;
    private Unbinder unbinder;
    List<Fragment> fragments = new ArrayList<>();
    private int tabIndex;

    public static SmVoiceVideoFragment newInstance() {
        return new SmVoiceVideoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm_fragment_voice_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page list is rebuilt each time the activity is created. Clearing it first keeps the
        // list at exactly two entries.
        fragments.clear();
        fragments.add(SmVideoFeedFragment.getInstance());
        fragments.add(SmVoiceFeedFragment.getInstance());

        if (savedInstanceState == null) {
            tabIndex = 0;
        } else {
            // Falls back to 0 when the saved state has no "position" entry.
            tabIndex = savedInstanceState.getInt("position", 0);
        }
        initTab();
        initViewPager();
    }

    private void initViewPager() {
        vvViewpager.setAdapter(new InnerPageAdapter(getChildFragmentManager()));
        // With only two pages, a limit of at least 1 keeps both feed fragments alive, so switching
        // pages does not recreate them.
        vvViewpager.setOffscreenPageLimit(3);
        vVTab.setTextSize(Tools.dpToPx(GuimiApplication.getInstance(), 18f));
        vVTab.setTextColorResource(R.color.white);
        vVTab.setViewPager(vvViewpager);
        vvViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // tabIndex must be updated before initTab, which reads it. Leaving index 1, the
                // voice feed, stops any voice playback.
                tabIndex = position;
                initTab();
                if (tabIndex != 1) {
                    stopVoiceFeedPlay();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * If the logged-in user's gender is 1, the image is hidden. Otherwise index 0 routes to
     * /sm/my_video and index 1 to /sm/voice_setting; other indexes leave the image unchanged.
     */
    private void initTab() {
        if (AccountHandler.getInstance().getLoginUser().getGender() == 1) {
            rightImg.setVisibility(View.GONE);
        } else {
            switch (tabIndex) {
                case 0:
                    rightImg.setImageResource(R.drawable.sm_ic_video_setting);
                    // setOnClickListener replaces the click listener attached during binding, so
                    // from here on a click only navigates.
                    rightImg.setOnClickListener(view-> ARoutUtil.navigate("/sm/my_video"));
                    break;
                case 1:
                    rightImg.setImageResource(R.drawable.sm_ic_voice_setting);
                    rightImg.setOnClickListener(view-> ARoutUtil.navigate("/sm/voice_setting"));
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment hidden without being paused would otherwise keep playing voice.
        if (hidden) {
            stopVoiceFeedPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        layoutGlobalMsgNew.registerGlobalMsgReceiver(getActivity());
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, so each resume/pause cycle
        // registers the receiver once.
        super.onPause();
        layoutGlobalMsgNew.unregisterGlobalMsgReceiver();
        stopVoiceFeedPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        stopVoiceFeedPlay();
    }

    /**
     * Attached as the image's click handler during binding. It stays attached only while initTab
     * has set no route.
     */
    @OnClick(R.id.right_img)
    public void onViewClicked() {
    }

    /**
     * Serves pages straight from the fragments list through the child fragment manager, with
     * titles taken from tabTitles.
     */
    private class InnerPageAdapter extends FragmentStatePagerAdapter {

        InnerPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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

    /**
     * Stops only when something is playing, so the several lifecycle callbacks can call it freely.
     */
    private void stopVoiceFeedPlay(){
        if(SmVoicePlayManager.getInstance().isPlaying()){
            SmVoicePlayManager.getInstance().scheduleStop();
        }
    }
}
