/*
 * Hosts the message screen: a pager with chat list, group list and contact guide tabs under a
 * title bar whose icons change with the selected tab. onViewCreated builds the pages and tab
 * strip, and onActivityCreated restores the selected tab from saved state. initActionBar
 * re-dresses the title bar on resume and on every page change. The global message view's receiver
 * is registered in onResume and released in onPause. The EventBus registration spans onCreateView
 * to onDestroyView.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.NavigateEvent;
import com.lanririo.guimi.ui.DeleteChatHistoryActivity;
import com.lanririo.guimi.ui.GlobalMsgActivity;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.ListDialog;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ScrollState;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageFragment extends BaseObserverScrollFragment implements View.OnClickListener {
    public static final String TAG = MessageFragment.class.getSimpleName();
    private static final String chatMessageTitle = GuimiApplication.getInstance().getString(R.string.chat_message);
    private static final String contactTitle = GuimiApplication.getInstance().getString(R.string.contact);
    /**
     * Saved under "tab" and mapped to pages by index. tabTitles must keep the same length and
     * order as fragments, since the adapter counts pages from tabTitles but fetches them from
     * fragments.
     */
    private static final String[] tabKeys = {"chat", "group", "contacts"};
    private static final String[] tabTitles = {chatMessageTitle, "群组", contactTitle};
    List<Fragment> fragments = new ArrayList<Fragment>();
    ViewPager viewPager;
    RelativeLayout topLayout;
    PagerSlidingTabStrip tabStrip;
    TitleBar titleBar;
    GlobalMsgView globalMsgView;
    /**
     * Key of the selected tab. It is null until onActivityCreated, and initActionBar skips the
     * tab-specific icons while it is empty.
     */
    private String currentTab;

    /**
     * The argument is not used; the starting tab comes from saved state.
     */
    public static MessageFragment newInstance(String tab) {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_message, null);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.message_viewpager);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.message_tab);
        titleBar = (TitleBar) view.findViewById(R.id.message_titlebar);

        // Hidden here until initActionBar decides by tab.
        titleBar.getRightIcon().setVisibility(View.INVISIBLE);
        globalMsgView = (GlobalMsgView) view.findViewById(R.id.message_layout_global_msg);
        initTab();
    }

    void initTab() {
        // Cleared first so a second call does not append duplicate pages. The add order here is
        // the page order that tabKeys and tabTitles index.
        fragments.clear();
        fragments.add(ChatListFragment.newInstance(tabKeys[0]));
        fragments.add(LyGroupListFragment.newInstance());
        fragments.add(ContactGuideFragment.newInstance(tabKeys[1]));


        // With three tabs, a limit of 3 keeps every page alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new messageViewPagerAdapter(getChildFragmentManager()));
        // Set before setViewPager, so the strip passes page selection on to initActionBar.
        navigateToFragmentListern();
        // Converts 18 dp to pixels for the current screen density.
        tabStrip.setTextSize(Tools.dpToPx(GuimiApplication.getInstance(), 18.0f));
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColorResource(R.color.white);
    }


    @Override
    public void onPause() {
        super.onPause();
        globalMsgView.unregisterGlobalMsgReceiver();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            String tab = savedInstanceState.getString("tab");
            currentTab = TextUtils.isEmpty(tab) ? tabKeys[0] : tab;
        } else {
            currentTab = tabKeys[0];
        }
        // Only "chat" maps to page 0; any other saved key, including "contacts", selects page 1.
        if (tabKeys[0].equals(currentTab)) viewPager.setCurrentItem(0);
        else viewPager.setCurrentItem(1);
        initActionBar();
    }


    @Subscribe
    public void navigateToFragmentEven(NavigateEvent event) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment leaves the title bar untouched.
        if (!isHidden()) {
            initActionBar();
        }
        // Registered on each resume to match the unregister in onPause.
        globalMsgView.registerGlobalMsgReceiver(getActivity());
    }

    /**
     * The left global message icon shows when the pref show_global_msg_entry is true or unset. On
     * the chat page the right icon appears only when ChatListFragment has at least one
     * conversation, and it opens a bottom sheet. The contact page hides the right button and icon.
     * The group page shows a create-group icon that routes to /ly/group_create.
     */
    public void initActionBar() {
        titleBar.display(1);
        if (PrefUtils.getBoolean("show_global_msg_entry", true)) {
            titleBar.getLeftIcon().setVisibility(View.VISIBLE);
            titleBar.getLeftIcon().setImageResource(R.drawable.icon_global_msg);
        } else {
            titleBar.getLeftIcon().setVisibility(View.INVISIBLE);
        }
        titleBar.getRightIcon().setImageResource(R.drawable.ic_chatlist);
        titleBar.getTitleText().setText("");
        if (!TextUtils.isEmpty(currentTab)) {
            // The pager index doubles as the index into fragments, because the adapter serves
            // pages straight from that list.
            final Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
            if (currentFragment != null && currentFragment instanceof ChatListFragment) {
                titleBar.getRight2Icon().setVisibility(View.GONE);
                titleBar.getRightIcon().setVisibility(((ChatListFragment) currentFragment).getConversationSize() > 0 ? View.VISIBLE : View.GONE);
                titleBar.getRightIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ListDialog dialog = new ListDialog
                                .Builder()
                                .list(new String[]{getActivity().getString(R.string.ignore_all_unread_message), getActivity().getString(R.string.delete_chat_message)})
                                .cancel(getActivity().getString(R.string.cancel))
                                .cancelCallback(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .listClickCallback(new ListDialog.OnListItemClickListener() {
                                    @Override
                                    public void onSelection(BaseDialog dialog, View itemView, final int position) {
                                        switch (position) {
                                            case 0:
                                                // Marks every conversation read in the chat SDK,
                                                // reloads the chat list, then broadcasts the
                                                // CLEAR_UNREAD action.
                                                EMClient.getInstance().chatManager().markAllConversationsAsRead();
                                                ((ChatListFragment) currentFragment).loadConversationsWithRecentChat();
                                                Intent intent = new Intent("com.lanririo.guimi.action.CLEAR_UNREAD");
                                                getActivity().sendBroadcast(intent);
                                                dialog.dismiss();
                                                break;
                                            case 1:
                                                Intent intent1 = new Intent(getActivity(), DeleteChatHistoryActivity.class);
                                                startActivity(intent1);
                                                break;
                                            default:
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .build(getActivity());
                        Window window = dialog.getWindow();
                        // Anchors the sheet at the bottom of the screen.
                        window.setGravity(Gravity.BOTTOM);//显示在底部
                        window.setWindowAnimations(R.style.DialogAnimationStyle);
                        dialog.show();
                    }
                });
            }
            if (currentFragment != null && currentFragment instanceof ContactGuideFragment) {
                titleBar.getRightButton().setVisibility(View.GONE);
                titleBar.getRightIcon().setVisibility(View.GONE);
            }
            if (currentFragment != null && currentFragment instanceof LyGroupListFragment) {
                titleBar.getRightButton().setVisibility(View.VISIBLE);
                titleBar.getRightIcon().setVisibility(View.VISIBLE);
                titleBar.getRightIcon().setImageResource(R.drawable.sm_ic_create_group);
                titleBar.getRightIcon().setOnClickListener(v -> {
                    ARoutUtil.navigate("/ly/group_create");
                });
            }
            // Bound on every call, but only once currentTab is set.
            titleBar.getLeftIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GlobalMsgActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    public void navigateToFragmentListern() {
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with the pager, so onSaveInstanceState saves the tab
                // actually shown.
                currentTab = tabKeys[position];
                initActionBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated.
        outState.putString("tab", currentTab);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDownMotionEvent() {
    }


    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Reaching the top of the scroll slides the top bar back into view over 200 ms; other
        // scroll positions leave it as it is.
        if (scrollY == 0) {
            showTable();
        }
    }

    /**
     * getCount returns the length of tabTitles, so fragments must hold at least that many pages.
     */
    class messageViewPagerAdapter extends FragmentStatePagerAdapter {
        messageViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    private void showTable() {
        topLayout.animate()
                .translationY(0)
                .setDuration(200)
                .start();
    }
}
