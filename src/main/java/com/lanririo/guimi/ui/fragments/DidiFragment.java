/*
 * Builds the DIDI screen: a title bar, and under it a tab strip and a view pager with five child
 * fragments, one for each entry in tabTitles. onCreateView inflates the layout, binds the
 * annotated views with ButterKnife and then calls initView, which needs those bound views.
 * onResume and onHiddenChanged both request free-DIDI info from the server, so it is refreshed
 * whether the fragment is resumed or shown again. The global message receiver is registered in
 * onResume and unregistered in onPause, and onDestroyView releases the ButterKnife bindings.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.DIDIRecipientOrderSettingActivity;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.vo.manager.DiDiConfigManager;

import java.util.ArrayList;
import java.util.List;

public class DidiFragment extends BaseFragment {
    /**
     * getPageTitle indexes this array by pager position, so it must stay in the same order as
     * fragments and be at least as long, or a page title lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] tabTitles = new String[]{"互粉","语音","视频","约跳","游戏"};
    private List<Fragment> fragments;
    private DiDiViewPageAdapter pageAdapter;

    /**
     * Not annotated, so ButterKnife leaves it alone; initView looks it up directly in rootView.
     */
    TitleBar titleBar;

    @BindView(R.id.fd_table)
    PagerSlidingTabStrip fdTable;
    @BindView(R.id.fd_viewpager)
    ViewPager fdViewpager;
    @BindView(R.id.layout_global_msg_new)
    GlobalMsgView layoutGlobalMsgNew;

    private int currentTab = 0;
    private String defaultTabTitle = "互粉";
    View rootView;
    Unbinder unbinder;

    /**
     * No arguments bundle is set and title is not read, so every instance starts the same way.
     */
    public static DidiFragment newInstance(String title) {
        return new DidiFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_didi, container, false);
        // Binding must come before initView, which uses fdViewpager and fdTable; the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }
    private void initView() {
        //获取嘀嘀模式配置
        DiDiConfigManager.getInstance().getDiDiConfig();
        titleBar = (TitleBar) rootView.findViewById(R.id.fd_titlebar);
        titleBar.display(11);
        titleBar.getLeftText().setText(R.string.receive_order);
        titleBar.getTitleText().setText("DIDI");
        titleBar.getRightText().setText(getString(R.string.help));
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button opens the order-setting screen through the host activity, which
                // exists while the fragment is attached and receiving clicks.
                getActivity().startActivity(new Intent(getActivity(),
                        DIDIRecipientOrderSettingActivity.class));
            }
        });
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page is opened in H5Activity, which receives its title and address as
                // extras under the keys "title" and "to_url".
                Intent intent = new Intent(getActivity(), H5Activity.class);
                intent.putExtra("title", getString(R.string.help));
                intent.putExtra("to_url", Define.HELP_URL);
                startActivity(intent);
            }
        });

        fragments = new ArrayList<>();

        DiDiFollowTogetherFragment diDiFollowTogetherFragment = DiDiFollowTogetherFragment.newInstance("互粉");
        DiDiVoiceFragment voiceFragment = DiDiVoiceFragment.newInstance("语音");
        DiDiVideoFragment videoFragment = DiDiVideoFragment.newInstance("视频");
        DiDiYueTiaoFragment diDiYueTiaoFragment = DiDiYueTiaoFragment.newInstance("约跳");
        GameLobbyFragment gameLobbyFragment = GameLobbyFragment.newInstance("游戏");

        fragments.add(diDiFollowTogetherFragment);
        fragments.add(voiceFragment);
        fragments.add(videoFragment);
        fragments.add(diDiYueTiaoFragment);
        fragments.add(gameLobbyFragment);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pageAdapter = new DiDiViewPageAdapter(getChildFragmentManager());
        fdViewpager.setAdapter(pageAdapter);
        // With five pages, a limit of 4 on each side puts every other page within range of any
        // current page, so no page is torn down while swiping.
        fdViewpager.setOffscreenPageLimit(4);
        fdTable.setCurrentTableType(2);
        fdTable.setViewPager(fdViewpager);
        fdTable.setTextSize(14);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs once per view; a second unbind on the same Unbinder throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info("sss","didi mode onResume");

        //获取有没有设置过免费嘀嘀
        DiDiConfigManager.getInstance().getDiDiFreeInfoFromServer(getActivity());
        // The matching unregister is in onPause, so the receiver is only registered while the
        // fragment is resumed.
        layoutGlobalMsgNew.registerGlobalMsgReceiver(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not call onResume, so the server refresh is repeated
        // here, but only when the fragment becomes visible.
        if(!hidden){
            LogUtils.info("sss","didi mode onHiddenChanged hidden:"+hidden);
            DiDiConfigManager.getInstance().getDiDiFreeInfoFromServer(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutGlobalMsgNew.unregisterGlobalMsgReceiver();
    }

    /**
     * An inner class, so getItem and getCount read the enclosing fragment's list instead of
     * keeping their own copy.
     */
    class DiDiViewPageAdapter extends FragmentStatePagerAdapter {

        public DiDiViewPageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initView rather than creating a new fragment on each
            // call.
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale, so notifyDataSetChanged makes the pager
            // destroy each page and ask getItem for it again.
            return POSITION_NONE;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // For example, position 4 returns the fifth title, which matches the fifth fragment
            // added in initView.
            return tabTitles[position];
        }
    }

}
