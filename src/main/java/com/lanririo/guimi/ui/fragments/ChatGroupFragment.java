/*
 * Hosts four GroupLabelFragment pages, indices 0 to 3, in a ViewPager, under a row of four tab
 * labels and an advertisement view. Tapping a tab posts a SimpleEvent with code 4 and the tab
 * index as a string, then switches the pager without animation. A page change from a swipe or a
 * tap goes through setTable, which restyles the labels so the selected one is highlighted. The
 * fragment registers with EventBus in onCreateView, unregisters in onDestroyView, and makes the ad
 * view visible when a SimpleEvent with code 1 arrives.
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
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.SimpleEvent;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatGroupFragment extends BaseFragment implements View.OnClickListener{
    View rootView;
    AdvertisementView adView;
    /**
     * Static, so every instance shares one value, and the value written by the most recent
     * onActivityCreated is the one kept.
     */
    private static int adHeight = 0;
    ViewPager viewPager;
    /**
     * Index of the highlighted tab, written by setTable.
     */
    int selectedTab = 0;
    //头部的切换
    private TextView recommendTab, myTab, officialTab, allTab;

    /**
     * The order of this list sets both the pager positions and the tab indices, 0 to 3.
     */
    List<Fragment> groupFragments = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group, null);
        // This pairs with the unregister in onDestroyView, so there is one EventBus registration
        // for each view lifetime. EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adHeight = Tools.dpToPx(getContext(), 170.0F);
        adView = (AdvertisementView) rootView.findViewById(R.id.fg_ad_view);
        viewPager = (ViewPager) rootView.findViewById(R.id.fg_viewpager);
        recommendTab = (TextView) rootView.findViewById(R.id.fg_tv_recommend);
        myTab = (TextView) rootView.findViewById(R.id.fg_tv_my);
        officialTab = (TextView) rootView.findViewById(R.id.fg_tv_offical);
        allTab = (TextView) rootView.findViewById(R.id.fg_tv_all);
        // Clearing first keeps the list at four entries if onActivityCreated runs again for a new
        // view.
        groupFragments.clear();
        groupFragments.add(GroupLabelFragment.newInstance(0));
        groupFragments.add(GroupLabelFragment.newInstance(1));
        groupFragments.add(GroupLabelFragment.newInstance(2));
        groupFragments.add(GroupLabelFragment.newInstance(3));
        // With four pages, a limit of 3 keeps every page alive from any position.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new GroupViewPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the label styling in step with swipes as well as with taps.
                setTable(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The first highlight matches the pager's default position of 0.
        setTable(0);
        initAd();

        recommendTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        officialTab.setOnClickListener(this);
        allTab.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //切换后，界面之间同步
            case R.id.fg_tv_recommend:
                // The string in the event is the same index passed to setCurrentItem. Passing
                // false jumps straight to the page without a scroll animation.
                EventBus.getDefault().post(new SimpleEvent(4, "0"));
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.fg_tv_my:
                EventBus.getDefault().post(new SimpleEvent(4, "1"));
                viewPager.setCurrentItem(1,false);
                break;
            case R.id.fg_tv_offical:
                EventBus.getDefault().post(new SimpleEvent(4, "2"));
                viewPager.setCurrentItem(2,false);
                break;
            case R.id.fg_tv_all:
                EventBus.getDefault().post(new SimpleEvent(4, "3"));
                viewPager.setCurrentItem(3,false);
                break;
        }

    }

    /**
     * Resets all four labels to gray, then highlights the one at index i. An index outside 0 to 3
     * leaves all four gray.
     */
    void setTable(int i) {
        selectedTab=i;
        recommendTab.setBackgroundResource(R.drawable.shape_group_lable_gray);
        recommendTab.setTextColor(getResources().getColor(R.color.color_33));
        myTab.setBackgroundResource(R.drawable.shape_group_lable_gray);
        myTab.setTextColor(getResources().getColor(R.color.color_33));
        officialTab.setBackgroundResource(R.drawable.shape_group_lable_gray);
        officialTab.setTextColor(getResources().getColor(R.color.color_33));
        allTab.setBackgroundResource(R.drawable.shape_group_lable_gray);
        allTab.setTextColor(getResources().getColor(R.color.color_33));

        switch (i) {
            case 0:
                recommendTab.setBackgroundResource(R.drawable.shape_group_lable_selected);
                recommendTab.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                myTab.setBackgroundResource(R.drawable.shape_group_lable_selected);
                myTab.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                officialTab.setBackgroundResource(R.drawable.shape_group_lable_selected);
                officialTab.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                allTab.setBackgroundResource(R.drawable.shape_group_lable_selected);
                allTab.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Returns the prebuilt instances from groupFragments instead of creating pages. The page
     * titles are just the position numbers as strings.
     */
    class GroupViewPagerAdapter extends FragmentStatePagerAdapter {
        public GroupViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return groupFragments.get(position);
        }

        @Override
        public int getCount() {
            return groupFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position + "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    void initAd() {
        FeedsProcessor feedsProcessor = new FeedsProcessor(getActivity());
        // Passes a FeedsProcessor tied to the host activity, together with the value 10, to
        // adView.getAds.
        adView.getAds(feedsProcessor, 10);
    }

    @Subscribe
    public void onSimpleEvent(SimpleEvent event) {
        // Only code 1 is handled here, and it only makes the ad view visible. Nothing in this
        // fragment hides it again.
        if (event.code == 1) {
            adView.setVisibility(View.VISIBLE);
        }
    }
}
