/*
 * Runs a mall category screen with three parts: an advertisement banner, a header of up to three
 * treasure cards with live countdowns, and a tabbed pager of category fragments inside a
 * collapsing app bar with pull-to-refresh. onCreate binds the header views, creates the
 * processors, requests ads and the treasure list, then builds the pager. LotteyHandler stores the
 * parsed list in treasures and calls handleHeadViewList. That method fills one card slot per entry
 * and seeds the paired countDownViews/countDownTimes lists. A Timer then posts headerTickRunnable
 * to the main Handler every 20 ms to count down and redraw. The fragments list is shared by the
 * adapter, the tab listener and the pull-to-refresh check.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.MallCategoryExpandEvent;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.fragments.CategoryMallFragment;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XaaNewPullRefreshHeader;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.TreasureInfo;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Listens to clicks on the three treasure card layouts, and receives MallCategoryExpandEvent
 * through EventBus for the time between onCreate and onDestroy.
 */
public class CategoryMallActivity extends BaseActivity implements View.OnClickListener {
    PtrFrameLayout rootPtrLayout;
    AppBarLayout appBarLayout;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    /**
     * One fragment per tab, kept in the same order as titles; the adapter replaces entries with
     * the fragments it actually attaches.
     */
    List<CategoryMallFragment> fragments;
    List<String> titles;
    /**
     * True only while the AppBarLayout offset is 0, which is when it is fully expanded;
     * pull-to-refresh is gated on it.
     */
    boolean appBarExpanded;
    /**
     * RecyclerView of the selected tab; it stays null until a page is selected, and the refresh
     * check then falls back to the first fragment.
     */
    ObservableRecyclerVIew currentRecyclerView;


    private View headerView;
    private FeedsProcessor feedsProcessor;
    private TreasureProcessor treasureProcessor;
    private RelativeLayout leftTreasureLayout;
    private RelativeLayout middleTreasureLayout;
    private RelativeLayout rightTreasureLayout;

    private LinearLayout showAllLayout;

    private RelativeLayout leftFirstLayout;
    private RelativeLayout middleFirstLayout;
    private RelativeLayout rightFirstLayout;

    private LinearLayout leftSecondLayout;
    private LinearLayout middleSecondLayout;
    private LinearLayout rightSecondLayout;
    private XAADraweeView treasureImage1;
    private XAADraweeView treasureImage2;
    private XAADraweeView treasureImage3;
    private TextView treasureDesc1;
    private TextView treasureDesc2;
    private TextView treasureDesc3;
    private TextView timeInfo1;
    private TextView timeInfo2;
    private TextView timeInfo3;
    private TextView winnerName1;
    private TextView wishCountView1;
    private TextView lotteryDate1;
    private TextView winnerName2;
    private TextView wishCountView2;
    private TextView lotteryDate2;
    private TextView winnerName3;
    private TextView wishCountView3;
    private TextView lotteryDate3;
    /**
     * Parallel to countDownTimes: index i of both lists belongs to the same card, in treasure-list
     * order.
     */
    private List<TextView> countDownViews;
    /**
     * Remaining milliseconds per card, decremented by 20 on each tick; both the tick and
     * handleHeadViewList lock on this list.
     */
    private List<Long> countDownTimes;

    private List<TreasureInfo> treasures;
    /**
     * True when the card at minTimeIndex still had a positive countdown at the last rebuild; only
     * then does a zero on that card trigger a reload.
     */
    private boolean countingDown = false;

    private Handler handler;
    private Timer headerTimer;
    private TimerTask headerTimerTask;
    /**
     * Built in initData and posted by the TimerTask so that view updates run on the Handler's
     * thread rather than the Timer thread.
     */
    private Runnable headerTickRunnable;

    /**
     * Index of the card with the smallest positive countdown, valid for treasures and
     * countDownTimes alike because both use the same order.
     */
    private int minTimeIndex;

    private AdvertisementView adView;

    private RelativeLayout flagLayout1;
    private RelativeLayout flagLayout2;
    private RelativeLayout flagLayout3;
    private TextView flagText1;
    private TextView flagText2;
    private TextView flagText3;

    /**
     * Order matters: initView must bind adView and headerView before initData requests ads and
     * treasure data whose callbacks write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_mall);

        EventBus.getDefault().register(this);
        initView();
        initData();
        initNestedView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the Timer so that no further ticks are posted to the Handler after the activity
        // is gone; pending HTTP requests are cancelled next for the same reason.
        stoptHeaderUpdateTimer();
        if (treasureProcessor != null) {
            treasureProcessor.cancelRequests(true);
        }
        if (feedsProcessor != null) {
            feedsProcessor.cancelRequests(true);
        }

    }

    /**
     * Expands the app bar with animation whenever a MallCategoryExpandEvent is posted; the null
     * check covers events that arrive before initNestedView has run.
     */
    @Subscribe
    public void onExpandAppBarLayout(MallCategoryExpandEvent event) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    /**
     * Builds the pager: it fills fragments and titles, attaches the adapter and tab strip, tracks
     * the app bar offset, and installs the pull-to-refresh header and its gate.
     */
    void initNestedView() {
        rootPtrLayout = (PtrFrameLayout) findViewById(R.id.root_view);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        testData();
        viewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
        // There are four pages, so a limit of 4 keeps every page's fragment alive and its
        // RecyclerView available to the refresh check.
        viewPager.setOffscreenPageLimit(4);
        tabStrip.setCurrentTableType(2);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(15);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switches the refresh check to the newly selected tab's list.
                currentRecyclerView = fragments.get(position).getmRecyclerView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    appBarExpanded = true;
                } else {
                    appBarExpanded = false;
                }

            }
        });

        XaaNewPullRefreshHeader header = new XaaNewPullRefreshHeader(this);
        rootPtrLayout.setHeaderView(header);
        rootPtrLayout.addPtrUIHandler(header);

        // Horizontal drags are left to the ViewPager and do not start a pull.
        rootPtrLayout.disableWhenHorizontalMove(true);
        rootPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refreshing only shows the header animation and ends it 1800 ms later through
                // refreshComplete.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootPtrLayout.refreshComplete();
                    }
                }, 1800);
            }

            // A pull is allowed only when both hold: the app bar is fully expanded, and the
            // current tab's first item is completely visible. Either condition alone would let the
            // pull steal a normal scroll.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (currentRecyclerView == null) {
                    currentRecyclerView = fragments.get(0).getmRecyclerView();
                }
                // Casts to LinearLayoutManager, so each fragment's RecyclerView must use that
                // layout manager or this line throws ClassCastException.
                return appBarExpanded && ((LinearLayoutManager) currentRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            }
        });
    }

    /**
     * Adds four fragments with titles in matching positions; getPageTitle(i) and getItem(i) depend
     * on the two lists growing together.
     */
    void testData() {
        fragments.add(CategoryMallFragment.newInstance());
        titles.add("手机");
        fragments.add(CategoryMallFragment.newInstance());
        titles.add("家电");
        fragments.add(CategoryMallFragment.newInstance());
        titles.add("图书");
        fragments.add(CategoryMallFragment.newInstance());
        titles.add("五金");
    }

    /**
     * Binds the header views once. The left, middle and right slots map to suffix 1, 2 and 3, and
     * each slot has a countdown (first) layout and a finished (second) layout.
     */
    void initView() {
        adView = (AdvertisementView) findViewById(R.id.header_ad);

        headerView = findViewById(R.id.mall_real_time_header);
        // The wishing section starts visible and is hidden later if the load fails, returns an
        // error, or yields an empty list.
        headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.VISIBLE);
        timeInfo1 = (TextView) headerView.findViewById(R.id.him_time_info_1);
        timeInfo2 = (TextView) headerView.findViewById(R.id.him_time_info_2);
        timeInfo3 = (TextView) headerView.findViewById(R.id.him_time_info_3);
        leftTreasureLayout = (RelativeLayout) headerView.findViewById(R.id.him_left_treasure_layout);
        middleTreasureLayout = (RelativeLayout) headerView.findViewById(R.id.him_middle_treasure_layout);
        rightTreasureLayout = (RelativeLayout) headerView.findViewById(R.id.him_right_treasure_layout);

        // All three card layouts share onClick, which picks the treasure index from the view id.
        leftTreasureLayout.setOnClickListener(this);
        middleTreasureLayout.setOnClickListener(this);
        rightTreasureLayout.setOnClickListener(this);

        showAllLayout = (LinearLayout) headerView.findViewById(R.id.him_show_all);
        showAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryMallActivity.this, TreasureBaseActivity.class);
                startActivity(intent);
            }
        });


        leftFirstLayout = (RelativeLayout) headerView.findViewById(R.id.him_left_first_layout);
        middleFirstLayout = (RelativeLayout) headerView.findViewById(R.id.him_middle_first_layout);
        rightFirstLayout = (RelativeLayout) headerView.findViewById(R.id.him_right_first_layout);

        leftSecondLayout = (LinearLayout) headerView.findViewById(R.id.him_left_seconde_layout);
        middleSecondLayout = (LinearLayout) headerView.findViewById(R.id.him_middle_seconde_layout);
        rightSecondLayout = (LinearLayout) headerView.findViewById(R.id.him_right_seconde_layout);

        winnerName1 = (TextView) headerView.findViewById(R.id.him_lukyer_name_1);
        wishCountView1 = (TextView) headerView.findViewById(R.id.him_wishing_num_1);
        lotteryDate1 = (TextView) headerView.findViewById(R.id.him_lottery_date_1);

        winnerName2 = (TextView) headerView.findViewById(R.id.him_lukyer_name_2);
        wishCountView2 = (TextView) headerView.findViewById(R.id.him_wishing_num_2);
        lotteryDate2 = (TextView) headerView.findViewById(R.id.him_lottery_date_2);

        winnerName3 = (TextView) headerView.findViewById(R.id.him_lukyer_name_3);
        wishCountView3 = (TextView) headerView.findViewById(R.id.him_wishing_num_3);
        lotteryDate3 = (TextView) headerView.findViewById(R.id.him_lottery_date_3);


        treasureImage1 = (XAADraweeView) headerView.findViewById(R.id.him_img_1);
        treasureImage2 = (XAADraweeView) headerView.findViewById(R.id.him_img_2);
        treasureImage3 = (XAADraweeView) headerView.findViewById(R.id.him_img_3);

        treasureDesc1 = (TextView) headerView.findViewById(R.id.him_treasure_description_1);
        treasureDesc2 = (TextView) headerView.findViewById(R.id.him_treasure_description_2);
        treasureDesc3 = (TextView) headerView.findViewById(R.id.him_treasure_description_3);

        flagLayout1 = (RelativeLayout) headerView.findViewById(R.id.him_flag_first_layout);
        flagLayout2 = (RelativeLayout) headerView.findViewById(R.id.him_flag_second_layout);
        flagLayout3 = (RelativeLayout) headerView.findViewById(R.id.him_flag_third_layout);

        flagText1 = (TextView) headerView.findViewById(R.id.him_flag_first_tv);
        flagText2 = (TextView) headerView.findViewById(R.id.him_flag_second_tv);
        flagText3 = (TextView) headerView.findViewById(R.id.him_flag_third_tv);
    }

    /**
     * Always starts from a fresh Timer and TimerTask, because stoptHeaderUpdateTimer nulls both;
     * the null checks below therefore always create new ones.
     */
    private void startHeaderUpdateTimer() {
        stoptHeaderUpdateTimer();

        if (headerTimer == null)
            headerTimer = new Timer();

        if (headerTimerTask == null) {
            headerTimerTask = new TimerTask() {

                @Override
                public void run() {
                    handler.post(headerTickRunnable);
                }
            };
        }
        // First tick after 50 ms, then every 20 ms; this period must match the 20 subtracted per
        // tick, or the shown times drift.
        headerTimer.schedule(headerTimerTask, 50L, 20L);
    }

    /**
     * Safe to call when nothing is running; a cancelled Timer cannot be rescheduled, which is why
     * both references are dropped here.
     */
    private void stoptHeaderUpdateTimer() {
        if (headerTimer != null) {
            headerTimer.cancel();
            headerTimer = null;
        }

        if (headerTimerTask != null) {
            headerTimerTask.cancel();
            headerTimerTask = null;
        }
    }

    private void initData() {
        feedsProcessor = new FeedsProcessor(this);
        treasureProcessor = new TreasureProcessor(this);
        // Created inside onCreate, so the Handler posts to the main thread, where the tick can
        // touch views.
        handler = new Handler();
        countDownTimes = new ArrayList<>();
        countDownViews = new ArrayList<>();
        headerTickRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (countDownTimes) {
                    for (int i = 0; i < countDownTimes.size(); i++) {
                        // Example: a card at 1000 ms shows 980 after one tick and reaches 0 after
                        // 50 ticks, about one second later.
                        long timeMillis = countDownTimes.get(i) - 20;
                        countDownTimes.set(i, timeMillis);
                        setShowTime(countDownViews.get(i), timeMillis);
                        // When the soonest-ending card reaches zero, both lists are cleared and
                        // the list is requested again; the server response then rebuilds the cards
                        // and restarts the timer.
                        if (countingDown && countDownTimes.get(minTimeIndex) <= 0) {
                            countDownViews.clear();
                            countDownTimes.clear();//清掉剩余时间 让其自动刷新
                            getHeadViewData();//获取服务器数据刷新倒计时
                        }
                        // Counts the cards already at or below zero. When every card has expired,
                        // or the lists were just cleared (0 >= 0), the timer stops.
                        int disMissCountDownTime = 0;
                        for (Long time : countDownTimes) {
                            if (time <= 0) {
                                disMissCountDownTime += 1;
                            }
                        }
                        if (disMissCountDownTime >= countDownTimes.size()) {
                            stoptHeaderUpdateTimer();
                        }
                    }
                }

            }
        };
        // The value 13 is passed through to AdvertisementView.getAds together with the feeds
        // processor.
        adView.getAds(feedsProcessor,13);
        getHeadViewData();
    }

    /**
     * The user's access token goes with the request; the response is handled by LotteyHandler.
     */
    private void getHeadViewData() {
        treasureProcessor.loadFightList(new LotteyHandler(), AccountHandler.getInstance().getAccessToken());
    }


    /**
     * Non-positive times are clamped to a zero display instead of being formatted.
     */
    private void setShowTime(TextView textView, long time) {
        if (time > 0) {
            textView.setText(Tools.formatMillisToTime(time));
        } else {
            textView.setText("00:00:00");
        }
    }

    /**
     * Opens the detail screen for the tapped card with the fight id and goods id from the matching
     * treasure index (left 0, middle 1, right 2).
     */
    @Override
    public void onClick(View v) {
        // If treasures is still null or has fewer entries than the slot index, the resulting
        // exception is caught and the tap does nothing.
        try {
            switch (v.getId()) {
                case R.id.him_left_treasure_layout:
                    Intent leftIntent = new Intent(CategoryMallActivity.this, TreasureDetailActivity.class);
                    leftIntent.putExtra("goods_fight_id", treasures.get(0).goodFight);
                    leftIntent.putExtra("goods_id", treasures.get(0).goodId);
                    startActivity(leftIntent);
                    break;
                case R.id.him_middle_treasure_layout:
                    Intent middleIntent = new Intent(CategoryMallActivity.this, TreasureDetailActivity.class);
                    middleIntent.putExtra("goods_fight_id", treasures.get(1).goodFight);
                    middleIntent.putExtra("goods_id", treasures.get(1).goodId);
                    startActivity(middleIntent);
                    break;
                case R.id.him_right_treasure_layout:
                    Intent rightIntent = new Intent(CategoryMallActivity.this, TreasureDetailActivity.class);
                    rightIntent.putExtra("goods_fight_id", treasures.get(2).goodFight);
                    rightIntent.putExtra("goods_id", treasures.get(2).goodId);
                    startActivity(rightIntent);
                    break;
            }
        } catch (Exception err) {

        }
    }

    /**
     * Rebuilds the header from treasures: it resets both countdown lists, shows one slot per
     * entry, fills the slots, picks the soonest countdown and starts ticking.
     */
    private void handleHeadViewList() {
        synchronized (countDownTimes) {
            countDownViews.clear();
            countDownTimes.clear();
            // Only sizes 0 to 3 have a case; larger sizes match none, so no slot is filled and the
            // countdown lists stay empty.
            switch (treasures.size()) {
                case 0:
                    headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.GONE);
                    break;
                case 1:
                    leftTreasureLayout.setVisibility(View.VISIBLE);
                    middleTreasureLayout.setVisibility(View.INVISIBLE);
                    rightTreasureLayout.setVisibility(View.INVISIBLE);
                    countDownViews.add(timeInfo1);
                    // The countdown field is multiplied by 1000L, so it is stored in the
                    // millisecond units that the tick subtracts from.
                    countDownTimes.add(treasures.get(0).cuontDownTiem * 1000L);
                    InflateHeadLeftView(treasures.get(0));
                    setHeaderViewLeftLuckerLayout(treasures.get(0));
                    break;
                case 2:
                    leftTreasureLayout.setVisibility(View.VISIBLE);
                    middleTreasureLayout.setVisibility(View.VISIBLE);
                    rightTreasureLayout.setVisibility(View.INVISIBLE);
                    countDownViews.add(timeInfo1);
                    countDownViews.add(timeInfo2);
                    countDownTimes.add(treasures.get(0).cuontDownTiem * 1000L);
                    countDownTimes.add(treasures.get(1).cuontDownTiem * 1000L);
                    InflateHeadLeftView(treasures.get(0));
                    InflateHeadMiddleView(treasures.get(1));
                    setHeaderViewLeftLuckerLayout(treasures.get(0));
                    setHeaderViewMiddleLuckerLayout(treasures.get(1));
                    break;
                case 3:
                    leftTreasureLayout.setVisibility(View.VISIBLE);
                    middleTreasureLayout.setVisibility(View.VISIBLE);
                    rightTreasureLayout.setVisibility(View.VISIBLE);
                    countDownViews.add(timeInfo1);
                    countDownViews.add(timeInfo2);
                    countDownViews.add(timeInfo3);
                    countDownTimes.add(treasures.get(0).cuontDownTiem * 1000L);
                    countDownTimes.add(treasures.get(1).cuontDownTiem * 1000L);
                    countDownTimes.add(treasures.get(2).cuontDownTiem * 1000L);
                    InflateHeadLeftView(treasures.get(0));
                    InflateHeadMiddleView(treasures.get(1));
                    InflateHeadRightView(treasures.get(2));
                    setHeaderViewLeftLuckerLayout(treasures.get(0));
                    setHeaderViewMiddleLuckerLayout(treasures.get(1));
                    setHeaderViewRightLuckerLayout(treasures.get(2));
                    break;
            }
            // Must run after the lists are seeded, because the tick reads countDownTimes at
            // minTimeIndex.
            getHeadViewMinTimePosition();
            // An empty list leaves the timer as it was, since stoptHeaderUpdateTimer is only
            // called through startHeaderUpdateTimer.
            if (treasures.size() > 0)
                startHeaderUpdateTimer();
        }
    }

    /**
     * Picks the index of the smallest positive countdown. If none is positive, it stays 0 and
     * countingDown becomes false. On an empty list nothing changes, including countingDown.
     */
    public void getHeadViewMinTimePosition() {
        if (treasures.size() > 0) {
            // start from the first item; an index left from a longer earlier list may be out of range
            minTimeIndex = 0;

            for (int i = 0; i < treasures.size(); i++) {
                TreasureInfo info = treasures.get(i);

                // Moves off a non-positive starting entry to the first positive one. Example with
                // countdowns [0, 30, 10]: at i=1 the index becomes 1.
                if (info.cuontDownTiem > 0 && treasures.get(minTimeIndex).cuontDownTiem <= 0) {
                    minTimeIndex = i;
                }

                // Takes any smaller positive value. Continuing [0, 30, 10]: at i=2, 30 > 10, so
                // the index becomes 2 and countingDown ends true.
                if (treasures.get(minTimeIndex).cuontDownTiem > info.cuontDownTiem && info.cuontDownTiem > 0) {
                    minTimeIndex = i;
                }

            }

            if (treasures.get(minTimeIndex).cuontDownTiem > 0) {
                countingDown = true;
            } else {
                countingDown = false;
            }
        }
    }

    /**
     * Fills the left card's image, name and optional flag label, then shows the countdown or the
     * finished layout according to status. Any other status leaves both layouts as they were.
     */
    private void InflateHeadLeftView(TreasureInfo info) {
        treasureImage1.setImageURI(Uri.parse(info.goodsPic));
        treasureDesc1.setText(info.goodsName);
        if(StringUtils.isNotEmpty(info.goodsFlagLabel)){
            flagLayout1.setVisibility(View.VISIBLE);
            flagText1.setText(info.goodsFlagLabel);
        }else{
            flagLayout1.setVisibility(View.GONE);
        }

        // The first layout holds the countdown and the second holds the winner details; exactly
        // one is shown for the two handled statuses.
        if (info.goodsWishStatus == TreasureInfo.TREASURE_STATUS_WISHING_COUNTDOWN) {
            leftFirstLayout.setVisibility(View.VISIBLE);
            leftSecondLayout.setVisibility(View.GONE);
        } else if (info.goodsWishStatus == TreasureInfo.TREASURE_STATUS_FINISH) {
            leftFirstLayout.setVisibility(View.GONE);
            leftSecondLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as the left slot, applied to the middle card's views.
     */
    private void InflateHeadMiddleView(TreasureInfo info) {
        treasureImage2.setImageURI(Uri.parse(info.goodsPic));
        treasureDesc2.setText(info.goodsName);

        if(StringUtils.isNotEmpty(info.goodsFlagLabel)){
            flagLayout2.setVisibility(View.VISIBLE);
            flagText2.setText(info.goodsFlagLabel);
        }else{
            flagLayout2.setVisibility(View.GONE);
        }

        if (info.goodsWishStatus == TreasureInfo.TREASURE_STATUS_WISHING_COUNTDOWN) {
            middleSecondLayout.setVisibility(View.GONE);
            middleFirstLayout.setVisibility(View.VISIBLE);
        } else if (info.goodsWishStatus == TreasureInfo.TREASURE_STATUS_FINISH) {
            middleSecondLayout.setVisibility(View.VISIBLE);
            middleFirstLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the left slot, applied to the right card's views.
     */
    private void InflateHeadRightView(TreasureInfo info) {
        treasureImage3.setImageURI(Uri.parse(info.goodsPic));
        treasureDesc3.setText(info.goodsName);
        if(StringUtils.isNotEmpty(info.goodsFlagLabel)){
            flagLayout3.setVisibility(View.VISIBLE);
            flagText3.setText(info.goodsFlagLabel);
        }else{
            flagLayout3.setVisibility(View.GONE);
        }
        if (info.goodsWishStatus == TreasureInfo.TREASURE_STATUS_WISHING_COUNTDOWN) {
            rightSecondLayout.setVisibility(View.GONE);
            rightFirstLayout.setVisibility(View.VISIBLE);
        } else if (info.goodsWishStatus == TreasureInfo.TREASURE_STATUS_FINISH) {
            rightSecondLayout.setVisibility(View.VISIBLE);
            rightFirstLayout.setVisibility(View.GONE);
        }

    }

    /**
     * For a finished treasure, writes the winner, wish count and lottery time. For a counting-down
     * one, it writes the raw millisecond value, which the first timer tick replaces with formatted
     * time.
     */
    private void setHeaderViewLeftLuckerLayout(TreasureInfo info) {
        switch (info.goodsWishStatus) {
            case TreasureInfo.TREASURE_STATUS_FINISH:
                SpannableString winnerName = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(info.luckyerAiaiNum, info.luckyerName)));
                // The color span starts at index 4, after the four-character prefix, so only the
                // resolved name is pink.
                winnerName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_pink)), 4,
                        winnerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                winnerName1.setText(winnerName);

                SpannableString wishCount = new SpannableString(String.format("许愿：%s人次", info.wishCount));
                // Colors only the number between the three-character prefix and the two-character
                // suffix. Example: a wishCount of 25 gives a 7-character text, and the span covers
                // indices 3 to 5.
                wishCount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_pink)), 3,
                        wishCount.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wishCountView1.setText(wishCount);

                lotteryDate1.setText("开奖：" + info.lotteryTime);
                break;
            case TreasureInfo.TREASURE_STATUS_WISHING_COUNTDOWN:
                timeInfo1.setText(info.cuontDownTiem * 1000L + "");
                break;
        }
    }

    /**
     * Same as the left slot, for the middle card's winner and countdown views.
     */
    private void setHeaderViewMiddleLuckerLayout(TreasureInfo info) {
        switch (info.goodsWishStatus) {
            case TreasureInfo.TREASURE_STATUS_FINISH:
                SpannableString winnerName = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(info.luckyerAiaiNum, info.luckyerName)));
                winnerName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_pink)), 4,
                        winnerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                winnerName2.setText(winnerName);

                SpannableString wishCount = new SpannableString(String.format("许愿：%s人次", info.wishCount));
                wishCount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_pink)), 3,
                        wishCount.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wishCountView2.setText(wishCount);

                lotteryDate2.setText("开奖：" + info.lotteryTime);
                break;
            case TreasureInfo.TREASURE_STATUS_WISHING_COUNTDOWN:
                timeInfo2.setText(info.cuontDownTiem * 1000L + "");
                break;
        }


    }

    /**
     * Same as the left slot, for the right card's winner and countdown views.
     */
    private void setHeaderViewRightLuckerLayout(TreasureInfo info) {
        switch (info.goodsWishStatus) {
            case TreasureInfo.TREASURE_STATUS_FINISH:
                SpannableString winnerName = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(info.luckyerAiaiNum, info.luckyerName)));
                winnerName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_pink)), 4,
                        winnerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                winnerName3.setText(winnerName);

                SpannableString wishCount = new SpannableString(String.format("许愿：%s人次", info.wishCount));
                wishCount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_pink)), 3,
                        wishCount.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wishCountView3.setText(wishCount);

                lotteryDate3.setText("开奖：" + info.lotteryTime);
                break;
            case TreasureInfo.TREASURE_STATUS_WISHING_COUNTDOWN:
                timeInfo3.setText(info.cuontDownTiem * 1000L + "");
                break;
        }
    }


    /**
     * Receives the treasure list response. It runs its UI changes directly and expects the HTTP
     * library to deliver callbacks on the thread that started the request.
     */
    class LotteyHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                // A ret of 0 means success. Any other value hides the larger him_root_layout, not
                // just the wishing section.
                if (response.getInt("ret") == 0) {
                    countDownViews.clear();
                    List<TreasureInfo> info = TreasureInfo.parsrListInfo(response.optJSONArray("result"));
                    treasures = info;
                    // Reshows the wishing section in case an earlier empty or failed load hid it.
                    headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.VISIBLE);
                    handleHeadViewList();
                } else {
                    headerView.findViewById(R.id.him_root_layout).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A missing ret, a parse error or an exception thrown while rebuilding lands here
                // and hides the wishing section.
                e.printStackTrace();
                headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.GONE);
            }
        }

        /**
         * On network or HTTP failure, the wishing section is hidden, while the rest of the header
         * stays.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.GONE);
        }
    }


    /**
     * Serves fragments and titles by position; FragmentStatePagerAdapter may destroy and recreate
     * fragment state, but with the offscreen limit of 4 all four stay attached.
     */
    class ViewPageAdapter extends FragmentStatePagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the adapter may return a saved fragment; keep the list in step with it.
            Object item = super.instantiateItem(container, position);
            // The cast relies on every page being a CategoryMallFragment, because getItem only
            // returns entries of fragments.
            fragments.set(position, (CategoryMallFragment) item);
            return item;
        }

        /**
         * The page count follows the fragments list, so titles must hold at least as many entries.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
