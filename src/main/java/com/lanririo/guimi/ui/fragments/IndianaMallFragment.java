/*
 * Shows a paged list of mall treasure items, two per row, below an ad banner and a header of up to
 * three featured items that each have a live countdown. onCreateView calls initView to build the
 * header and list, then initData to set up the processors, the countdown runnable and the adapter
 * before the first onRefresh. getData fetches the goods categories once through getGoodsKinds,
 * which builds the category tabs and calls getData again; later calls request one page for the
 * selected category, and WishPoolHandler pairs the results into rows with dividerList.
 * getHeadViewData loads the header items, and LotteyHandler passes them to handleHeadViewList,
 * which fills the index-aligned countdownViews and countdownTimes lists and starts a Timer whose
 * tasks post countdownRunnable to the main thread. The fields page, isLoading and noMoreData
 * control paging, and both countdown lists are only touched while holding the lock on
 * countdownTimes.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.TreasureStatusChangeEvent;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.TreasureBaseActivity;
import com.lanririo.guimi.ui.TreasureDetailActivity;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservablePullToRefreshListView;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.MallGoodsTableAdapter;
import com.lanririo.guimi.ui.widget.adapter.TreasureAdapter;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.TreasureInfo;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class IndianaMallFragment extends BaseFragment implements View.OnClickListener, PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener {

    public static final String TAG = IndianaMallFragment.class.getSimpleName();
    private ObservablePullToRefreshListView listView;
    private TreasureAdapter treasureAdapter;
    /**
     * Backing list of the list adapter: each row holds at most two items, appended by dividerList
     * and cleared when page 0 arrives.
     */
    private List<List<TreasureInfo>> treasureRows;
    /**
     * Flat list of every item loaded across pages, cleared together with treasureRows when a
     * page-0 response arrives.
     */
    private List<TreasureInfo> treasureList;
    private TreasureProcessor treasureProcessor;
    private FeedsProcessor feedsProcessor;
    private LoadingLayout loadingLayout;
    /**
     * Set when the server's count_num shows the current page reaches the total; onLastItemVisible
     * then stops asking for more. onRefresh and a tab click reset it.
     */
    private boolean noMoreData = false;
    /**
     * True from the moment a request is issued until its response is handled, so onRefresh and
     * onLastItemVisible cannot start overlapping list requests.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page index sent to the server; it is raised before loading the next page and
     * lowered again by onShowErrorMsg when that load fails.
     */
    private int page;
    /**
     * Items requested per page; also multiplied by (page + 1) and compared with count_num to
     * detect the last page.
     */
    private int pageSize = 20;
    private AdvertisementView advertisementView;
    private View headerView;

    private RecyclerView mallTableRecyclerView;
    private RecyclerView floatTableRecyclerView;

    //====计时相关变量
    private TextView countdownTextView1;
    private TextView countdownTextView2;
    private TextView countdownTextView3;
    private Handler handler;
    private Runnable countdownRunnable;
    /**
     * Realtime clock reading at the previous tick; startHeaderUpdateTimer resets it, so the first
     * tick subtracts roughly the 50 ms start delay.
     */
    private long lastTickTime;
    /**
     * Index-aligned with countdownTimes: the view at index i shows the remaining milliseconds at
     * index i.
     */
    private List<TextView> countdownViews;
    private List<Long> countdownTimes;
    /**
     * Header items from the last successful header load; indices 0, 1 and 2 map to the left,
     * middle and right slots used by onClick.
     */
    private List<TreasureInfo> headTreasures;

    /**
     * Recreated on every start because stoptHeaderUpdateTimer cancels the timer and drops it, and
     * a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * True only when the item at minTimePosition has positive time left; only then does a tick
     * check for expiry and reload the header.
     */
    private boolean hasCountdown=false;
    /**
     * Index of the header item with the smallest positive countdown, found by
     * getHeadViewMinTimePosition.
     */
    private int minTimePosition;
    //布局Layout
    private LinearLayout showAllLayout;

    private LinearLayout leftSecondLayout;
    private LinearLayout middleSecondLayout;
    private LinearLayout rightSecondLayout;

    private RelativeLayout leftFirstLayout;
    private RelativeLayout middleFirstLayout;
    private RelativeLayout rightFirstLayout;

    private RelativeLayout leftTreasureLayout;
    private RelativeLayout middleTreasureLayout;
    private RelativeLayout rightTreasureLayout;

    private TextView luckyNameView1;
    private TextView wishNumView1;
    private TextView lotteryDateView1;

    private TextView luckyNameView2;
    private TextView wishNumView2;
    private TextView lotteryDateView2;

    private TextView luckyNameView3;
    private TextView wishNumView3;
    private TextView lotteryDateView3;

    private XAADraweeView imageView1;
    private XAADraweeView imageView2;
    private XAADraweeView imageView3;

    private TextView descriptionView1;
    private TextView descriptionView2;
    private TextView descriptionView3;

    private RelativeLayout flagFirstLayout;
    private RelativeLayout flagSecondLayout;
    private RelativeLayout flagThirdLayout;
    private TextView flagFirstTextView;
    private TextView flagSecondTextView;
    private TextView flagThirdTextView;


    public static IndianaMallFragment newInstance(String param1) {
        return new IndianaMallFragment();
    }

    //启动计时器
    private void startHeaderUpdateTimer() {
        // Stopping first means a repeated start replaces the old timer instead of leaving two
        // timers posting ticks.
        stoptHeaderUpdateTimer();
        if (timer == null)
            timer = new Timer();
        if (timerTask == null)
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the work is posted to the
                    // Handler made in initData, which runs it on the main thread where the views
                    // can be changed.
                    handler.post(countdownRunnable);
                }
            };
        // Ticks every 20 ms after a 50 ms delay. The countdown runnable subtracts the real time
        // elapsed since the previous tick, measured from here.
        lastTickTime = SystemClock.elapsedRealtime();
        timer.schedule(timerTask, 50, 20);
    }

    /**
     * Cancels and drops both the timer and its task; it does nothing when neither exists, so
     * callers may invoke it freely.
     */
    private void stoptHeaderUpdateTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The isRegistered check keeps a recreated view from registering this fragment with
        // EventBus a second time; registration is what delivers onTreasureStatusChange.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_remote_message, null);
        // initView must run first, because initData uses advertisementView and listView, which
        // initView creates.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_indiana_mall, null);
        floatTableRecyclerView= (RecyclerView) view.findViewById(R.id.mall_float_table_recyclerview);

        listView = (ObservablePullToRefreshListView) view.findViewById(R.id.scroll);
        listView.setShowPullHead(false);
        // The parent fragment must be a BaseObserverScrollFragment; any other parent makes this
        // cast throw.
        listView.setScrollViewCallbacks(((BaseObserverScrollFragment)getParentFragment()));
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.onLoading();
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                // The retry button on the loading layout reruns the full refresh of the list and
                // the header.
                onRefresh();
            }
        });
        advertisementView = new AdvertisementView(getActivity());
        // Headers appear in the order added: the ad banner above the featured-items header.
        listView.addHeaderView(advertisementView);
        listView.addHeaderView(headerView);

        headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.VISIBLE);

        countdownTextView1 = (TextView) headerView.findViewById(R.id.him_time_info_1);
        countdownTextView2 = (TextView) headerView.findViewById(R.id.him_time_info_2);
        countdownTextView3 = (TextView) headerView.findViewById(R.id.him_time_info_3);

        mallTableRecyclerView= (RecyclerView) headerView.findViewById(R.id.him_recyclerview_mall_table);

        //----三个宝贝展示区域
        leftTreasureLayout = (RelativeLayout) headerView.findViewById(R.id.him_left_treasure_layout);
        middleTreasureLayout = (RelativeLayout) headerView.findViewById(R.id.him_middle_treasure_layout);
        rightTreasureLayout = (RelativeLayout) headerView.findViewById(R.id.him_right_treasure_layout);
        // All three slots share onClick, which maps each one to headTreasures index 0, 1 or 2.
        leftTreasureLayout.setOnClickListener(this);
        middleTreasureLayout.setOnClickListener(this);
        rightTreasureLayout.setOnClickListener(this);
        showAllLayout = (LinearLayout) headerView.findViewById(R.id.him_show_all);
        showAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TreasureBaseActivity.class);
                getActivity().startActivity(intent);
            }
        });


        leftFirstLayout = (RelativeLayout) headerView.findViewById(R.id.him_left_first_layout);
        middleFirstLayout = (RelativeLayout) headerView.findViewById(R.id.him_middle_first_layout);
        rightFirstLayout = (RelativeLayout) headerView.findViewById(R.id.him_right_first_layout);

        leftSecondLayout = (LinearLayout) headerView.findViewById(R.id.him_left_seconde_layout);
        middleSecondLayout = (LinearLayout) headerView.findViewById(R.id.him_middle_seconde_layout);
        rightSecondLayout = (LinearLayout) headerView.findViewById(R.id.him_right_seconde_layout);

        luckyNameView1 = (TextView) headerView.findViewById(R.id.him_lukyer_name_1);
        wishNumView1 = (TextView) headerView.findViewById(R.id.him_wishing_num_1);
        lotteryDateView1 = (TextView) headerView.findViewById(R.id.him_lottery_date_1);

        luckyNameView2 = (TextView) headerView.findViewById(R.id.him_lukyer_name_2);
        wishNumView2 = (TextView) headerView.findViewById(R.id.him_wishing_num_2);
        lotteryDateView2 = (TextView) headerView.findViewById(R.id.him_lottery_date_2);

        luckyNameView3 = (TextView) headerView.findViewById(R.id.him_lukyer_name_3);
        wishNumView3 = (TextView) headerView.findViewById(R.id.him_wishing_num_3);
        lotteryDateView3 = (TextView) headerView.findViewById(R.id.him_lottery_date_3);

        imageView1 = (XAADraweeView) headerView.findViewById(R.id.him_img_1);
        imageView2 = (XAADraweeView) headerView.findViewById(R.id.him_img_2);
        imageView3 = (XAADraweeView) headerView.findViewById(R.id.him_img_3);

        descriptionView1 = (TextView) headerView.findViewById(R.id.him_treasure_description_1);
        descriptionView2 = (TextView) headerView.findViewById(R.id.him_treasure_description_2);
        descriptionView3 = (TextView) headerView.findViewById(R.id.him_treasure_description_3);


        flagFirstLayout = (RelativeLayout) headerView.findViewById(R.id.him_flag_first_layout);
        flagSecondLayout = (RelativeLayout) headerView.findViewById(R.id.him_flag_second_layout);
        flagThirdLayout = (RelativeLayout) headerView.findViewById(R.id.him_flag_third_layout);

        flagFirstTextView = (TextView) headerView.findViewById(R.id.him_flag_first_tv);
        flagSecondTextView = (TextView) headerView.findViewById(R.id.him_flag_second_tv);
        flagThirdTextView = (TextView) headerView.findViewById(R.id.him_flag_third_tv);

    }

    private void initData() {
        feedsProcessor = new FeedsProcessor(getActivity());
        treasureProcessor = new TreasureProcessor(getActivity());
        handler = new Handler();
        countdownTimes = new ArrayList<>();
        countdownViews = new ArrayList<>();
        // This runs on the main thread once per timer tick. It takes the real time elapsed since
        // the previous tick off every header countdown and redraws it.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Locked on countdownTimes, like handleHeadViewList, so a tick never sees the
                // lists half rebuilt.
                synchronized (countdownTimes) {
                    long now = SystemClock.elapsedRealtime();
                    // Subtracting real elapsed time instead of a fixed 20 ms keeps the countdown
                    // true: if the main thread stalls and the next tick comes 100 ms later, every
                    // time drops by 100.
                    long elapsed = now - lastTickTime;
                    lastTickTime = now;
                    for (int i = 0; i < countdownTimes.size(); i++) {
                        long time = countdownTimes.get(i) - elapsed;
                        countdownTimes.set(i, time);
                        setShowTime(countdownViews.get(i), time);
                        //判断哪个数小于0 刷新
                        if (hasCountdown&&countdownTimes.get(minTimePosition) <= 0) {
                            countdownViews.clear();
                            countdownTimes.clear();
                            getHeadViewData();
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setSelection(0);
                                }
                            });
                        }
                        //判断是否已结束
                        int endNums = 0;
                        // Counts the finished countdowns. After the clear above, the count is 0
                        // and 0 >= 0 holds, so the timer stops until LotteyHandler starts a new
                        // one.
                        for (long l : countdownTimes) {
                            if (l <= 0)
                                ++endNums;
                        }
                        // Once every countdown is at or below zero, ticking stops so no further
                        // redraws are posted.
                        if (endNums >= countdownTimes.size()) {
                            //全部都结束了
                            stoptHeaderUpdateTimer();
                        }
                    }
                }

            }
        };
        page = 0;
        treasureRows = new ArrayList<>();
        treasureList = new ArrayList<>();
        treasureAdapter = new TreasureAdapter(treasureRows, getActivity(), getActivity());
        advertisementView.getAds(feedsProcessor, 13);
        listView.setAdapter(treasureAdapter);
        // Initial load of both the first list page and the header.
        onRefresh();
    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page only when no request is running and the last page has not yet been
        // reached.
        if (!isLoading && !noMoreData) {
            ++page;
            isLoading = true;
            getData();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a list request is running; otherwise resets paging and reloads the list
        // from page 0 along with the header.
        if (!isLoading) {
            noMoreData = false;
            page = 0;
            isLoading = true;
            getData();
            getHeadViewData();
        }
    }

    private void getData() {
        // The request needs the cat_id of the selected category tab, so the categories are fetched
        // first; getGoodsKinds calls getData again once they arrive.
        if (goodsKinds==null){
            getGoodsKinds();
        }else {
        treasureProcessor.loadFightMembers(new WishPoolHandler(), AccountHandler.getInstance().getAccessToken(), pageSize + "", page + "",goodsKinds.getResult().get(goodsTableAdapter.getCurrentPosition()).getCat_id());
        }
    }

    //获取首页数据 3个宝贝
    private void getHeadViewData() {
        treasureProcessor.loadFightList(new LotteyHandler(), AccountHandler.getInstance().getAccessToken());

    }

    /**
     * Zero or negative values show all zeros, so the overshoot after a countdown passes zero is
     * never displayed.
     */
    private void setShowTime(TextView textView, long times) {
        if (times > 0)
            textView.setText(Tools.formatMillisToTime(times));
        else
            textView.setText("00:00:00");
    }

    //设置左边宝贝的幸运儿布局信息
    private void setHeaderViewLeftLuckerLayout(TreasureInfo info) {
        // Status 3 fills the countdown text and status 2 fills the winner, wish-count and
        // draw-time block; any other status leaves the views as they were.
        switch (info.goodsWishStatus) {
            case 3:
                countdownTextView1.setText(info.cuontDownTiem * 1000L + "");
                break;
            case 2:
                // The pink span starts at index 4, just after the four-character prefix "幸运儿：", so
                // only the name is colored.
                SpannableString luckerIdTessageSpan = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(info.luckyerAiaiNum, info.luckyerName)));
                luckerIdTessageSpan.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.treasure_pink)), 4,
                        luckerIdTessageSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                luckyNameView1.setText(luckerIdTessageSpan);


                // The span runs from index 3 to length - 2, which colors just the number: for
                // "许愿：15人次" (length 7) it covers indices 3 to 5, "15".
                SpannableString wishTimeTessageSpan = new SpannableString(String.format("许愿：%s人次", info.wishCount));
                wishTimeTessageSpan.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.treasure_pink)), 3,
                        wishTimeTessageSpan.length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wishNumView1.setText(wishTimeTessageSpan);

                lotteryDateView1.setText("开奖：" + info.lotteryTime);
                break;
        }
    }

    /**
     * Same as the left version but writes to the middle slot's views.
     */
    private void setHeaderViewMiddleLuckerLayout(TreasureInfo info) {
        switch (info.goodsWishStatus) {
            case 3:
                countdownTextView2.setText(info.cuontDownTiem * 1000L + "");
                break;
            case 2:
                SpannableString luckerIdTessageSpan = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(info.luckyerAiaiNum, info.luckyerName)));
                luckerIdTessageSpan.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.treasure_pink)), 4,
                        luckerIdTessageSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                luckyNameView2.setText(luckerIdTessageSpan);

                SpannableString wishTimeTessageSpan = new SpannableString(String.format("许愿：%s人次", info.wishCount));
                wishTimeTessageSpan.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.treasure_pink)), 3,
                        wishTimeTessageSpan.length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wishNumView2.setText(wishTimeTessageSpan);
                lotteryDateView2.setText("开奖：" + info.lotteryTime);
                break;
        }
    }

    /**
     * Same as the left version but writes to the right slot's views.
     */
    private void setHeaderViewRightLuckerLayout(TreasureInfo info) {
        switch (info.goodsWishStatus) {
            case 3:
                countdownTextView3.setText(info.cuontDownTiem * 1000L + "");
                break;
            case 2:
                SpannableString luckerIdTessageSpan = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(info.luckyerAiaiNum, info.luckyerName)));
                luckerIdTessageSpan.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.treasure_pink)), 4,
                        luckerIdTessageSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                luckyNameView3.setText(luckerIdTessageSpan);

                SpannableString wishTimeTessageSpan = new SpannableString(String.format("许愿：%s人次", info.wishCount));
                wishTimeTessageSpan.setSpan(new ForegroundColorSpan(getActivity().getResources()
                        .getColor(R.color.treasure_pink)), 3,
                        wishTimeTessageSpan.length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wishNumView3.setText(wishTimeTessageSpan);
                lotteryDateView3.setText("开奖：" + info.lotteryTime);
                break;
        }
    }

    /**
     * Opens the detail screen with the fight id and goods id of the tapped slot. If headTreasures
     * is null or shorter than the slot index, the exception is caught and the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.him_left_treasure_layout:
                    Intent intent1 = new Intent(getActivity(), TreasureDetailActivity.class);
                    intent1.putExtra("goods_fight_id", headTreasures.get(0).goodFight);
                    intent1.putExtra("goods_id", headTreasures.get(0).goodId);
                    getActivity().startActivity(intent1);
                    break;
                case R.id.him_middle_treasure_layout:
                    Intent intent2 = new Intent(getActivity(), TreasureDetailActivity.class);
                    intent2.putExtra("goods_fight_id", headTreasures.get(1).goodFight);
                    intent2.putExtra("goods_id", headTreasures.get(1).goodId);
                    getActivity().startActivity(intent2);
                    break;
                case R.id.him_right_treasure_layout:
                    Intent intent3 = new Intent(getActivity(), TreasureDetailActivity.class);
                    intent3.putExtra("goods_fight_id", headTreasures.get(2).goodFight);
                    intent3.putExtra("goods_id", headTreasures.get(2).goodId);
                    getActivity().startActivity(intent3);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rolls page back so the next scroll retries the same page, e.g. page 3 fails → 2, and the
     * next onLastItemVisible raises it to 3 again. A list that already has items gets a toast; an
     * empty one shows the full-screen error with a retry button.
     */
    private void onShowErrorMsg(String content, int resId) {
        if (page > 0)
            --page;
        if (treasureAdapter != null && !treasureAdapter.isEmpty()) {
            onShowErrorMsg(content, true, resId, true);
        } else
            onShowErrorMsg(content, false, resId, true);

    }

    protected void onShowErrorMsg(String content, boolean isList, int resId, boolean showBtn) {
        if (isList) {
            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
        } else {
            loadingLayout.onShow(content, resId, showBtn);
        }
    }

    /**
     * Handles one page of the item list for the current page and category.
     */
    class WishPoolHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            isLoading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            loadingLayout.onHide();
            try {
                int status = response.getInt("ret");
                if (status == 0) {
                    JSONObject jb = response.optJSONObject("result");
                    int countNum = jb.optInt("count_num");
                    // A page-0 response replaces the list instead of appending to it, which covers
                    // both refresh and a category change.
                    if (page == 0) {
                        listView.clearFocus();
                        treasureList.clear();
                        treasureRows.clear();
                    }

                    // Example: pageSize 20, page 2, count_num 55 → 60 >= 55, so this is the last
                    // page; on page 1, 40 < 55 keeps the loading footer.
                    if (pageSize * (page + 1) >= countNum) {
                        noMoreData = true;
                        treasureAdapter.onNomoreData();
                    } else
                        treasureAdapter.onLoading();
                    List<TreasureInfo> list = TreasureInfo.parsrListInfo(jb.optJSONArray("list"));
                    treasureList.addAll(list);
                    dividerList(list);
                    // An empty page shows the "无夺宝信息" message, and because onShowErrorMsg lowers
                    // page, the same index is retried.
                    if (list.size() > 0) {
                        treasureAdapter.notifyDataSetChanged();
                    } else {
                        onShowErrorMsg("无夺宝信息", R.drawable.ic_warning_gray);
                    }

                } else {
                    String content = ErrorProcessor.getErrorMessage(getActivity(), response);
                    onShowErrorMsg(content, R.drawable.ic_warning_gray);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON or missing fields land here and show the generic data error.
                onShowErrorMsg(getString(R.string.error_data_error), R.drawable.ic_warning_gray);
            }
            // Reached after both the success and error branches, so the pull state and isLoading
            // are always reset.
            listView.onRefreshComplete();
            isLoading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listView.onRefreshComplete();
            loadingLayout.onHide();
            String content = ErrorProcessor.getErrorMessage(getActivity(), errorResponse);
            onShowErrorMsg(content, R.drawable.ic_warning_gray);
            isLoading = false;

        }


    }

    /**
     * Handles the header item list: on ret 0 it stores the parsed items and renders them. A
     * nonzero ret hides him_root_layout, while parse errors and network failures hide
     * him_wishing_root_layout.
     */
    class LotteyHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    countdownViews.clear();
                    List<TreasureInfo> treasureInfos = TreasureInfo.parsrListInfo(response.optJSONArray("result"));
                    headTreasures = treasureInfos;
                    headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.VISIBLE);

                    handleHeadViewList();
                } else {
                    headerView.findViewById(R.id.him_root_layout).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Appends rows of two to treasureRows; for 5 items it adds [0,1], [2,3] and [4], because the
     * out-of-range get throws and the inner loop breaks. An odd-sized page therefore leaves a
     * one-item row before the next page's rows.
     */
    private void dividerList(List<TreasureInfo> treasureInfos) {
        if (treasureInfos.size() > 0) {
            for (int i = 0; i < treasureInfos.size(); i += 2) {
                List<TreasureInfo> baens = new ArrayList<>();
                for (int t = 0; t < 2; t++) {
                    try {
                        baens.add(treasureInfos.get(i + t));
                    } catch (Exception execp) {
                        break;
                    }
                }
                treasureRows.add(baens);
            }
        }
    }

    //处理头部view列表
    private void handleHeadViewList() {
        // Holds the same lock as countdownRunnable while both lists are rebuilt, so a tick cannot
        // pair a view with the wrong time.
        synchronized (countdownTimes) {
            countdownViews.clear();
            countdownTimes.clear();

            // The size picks how many slots are filled. INVISIBLE keeps an unused slot's space so
            // the filled slots stay in place; sizes above 3 match no case and leave the slots
            // unchanged.
            switch (headTreasures.size()) {
                case 3:
                    leftTreasureLayout.setVisibility(View.VISIBLE);
                    middleTreasureLayout.setVisibility(View.VISIBLE);
                    rightTreasureLayout.setVisibility(View.VISIBLE);

                    countdownViews.add(countdownTextView1);
                    countdownViews.add(countdownTextView2);
                    countdownViews.add(countdownTextView3);

                    // cuontDownTiem is in seconds; multiplying by the long 1000L gives
                    // milliseconds and keeps the product from overflowing int.
                    countdownTimes.add(headTreasures.get(0).cuontDownTiem * 1000L);
                    countdownTimes.add(headTreasures.get(1).cuontDownTiem * 1000L);
                    countdownTimes.add(headTreasures.get(2).cuontDownTiem * 1000L);

                    InflateHeadLeftView(headTreasures.get(0));
                    InflateHeadMiddleView(headTreasures.get(1));
                    InflateHeadRightView(headTreasures.get(2));

                    setHeaderViewLeftLuckerLayout(headTreasures.get(0));
                    setHeaderViewMiddleLuckerLayout(headTreasures.get(1));
                    setHeaderViewRightLuckerLayout(headTreasures.get(2));

                    break;
                case 1:
                    leftTreasureLayout.setVisibility(View.VISIBLE);
                    middleTreasureLayout.setVisibility(View.INVISIBLE);
                    rightTreasureLayout.setVisibility(View.INVISIBLE);

                    countdownViews.add(countdownTextView1);
                    countdownTimes.add(headTreasures.get(0).cuontDownTiem * 1000L);
                    InflateHeadLeftView(headTreasures.get(0));
                    setHeaderViewLeftLuckerLayout(headTreasures.get(0));

                    break;
                case 2:
                    leftTreasureLayout.setVisibility(View.VISIBLE);
                    middleTreasureLayout.setVisibility(View.VISIBLE);
                    rightTreasureLayout.setVisibility(View.INVISIBLE);

                    countdownViews.add(countdownTextView1);
                    countdownViews.add(countdownTextView2);

                    countdownTimes.add(headTreasures.get(0).cuontDownTiem * 1000L);
                    countdownTimes.add(headTreasures.get(1).cuontDownTiem * 1000L);

                    InflateHeadLeftView(headTreasures.get(0));
                    InflateHeadMiddleView(headTreasures.get(1));


                    setHeaderViewLeftLuckerLayout(headTreasures.get(0));
                    setHeaderViewMiddleLuckerLayout(headTreasures.get(1));

                    break;
                //隐藏宝贝区域
                case 0:
                    headerView.findViewById(R.id.him_wishing_root_layout).setVisibility(View.GONE);
                    break;

            }
            getHeadViewMinTimePosition();
            if (headTreasures.size()>0)
                startHeaderUpdateTimer();
        }
    }

    //定位headView中的最小时间的坐标
    public void getHeadViewMinTimePosition() {
        TreasureInfo treasureInfo;
        if (headTreasures.size() > 0) {
            // the previous list may have been longer than the current one
            if (minTimePosition >= headTreasures.size()) {
                minTimePosition = 0;
            }
            for (int i = 0; i < headTreasures.size(); i++) {
                treasureInfo = headTreasures.get(i);
                if (treasureInfo.cuontDownTiem > 0 && headTreasures.get(minTimePosition).cuontDownTiem <= 0) {
                    minTimePosition = i;
                }
                if (headTreasures.get(minTimePosition).cuontDownTiem > treasureInfo.cuontDownTiem && treasureInfo.cuontDownTiem > 0) {
                    minTimePosition = i;
                }
            }
            if (headTreasures.get(minTimePosition).cuontDownTiem > 0) {

                hasCountdown = true;
            }
            else {
                hasCountdown = false;
            }
        }
    }

    //填充左边布局内容
    private void InflateHeadLeftView(TreasureInfo info) {
        // Fills the left slot: the flag badge shows only for a non-empty label. Status 3 shows the
        // first (countdown) layout and status 2 the second (winner) layout; other statuses keep
        // the earlier visibility.
        imageView1.setImageURI(Uri.parse(info.goodsPic));
        descriptionView1.setText(info.goodsName);

        //是否有flag标签
        if (StringUtils.isNotEmpty(info.goodsFlagLabel)) {
            flagFirstLayout.setVisibility(View.VISIBLE);
            flagFirstTextView.setText(info.goodsFlagLabel);
        } else {
            flagFirstLayout.setVisibility(View.GONE);
        }

        if (info.goodsWishStatus == 3) {
            leftFirstLayout.setVisibility(View.VISIBLE);
            leftSecondLayout.setVisibility(View.GONE);
        } else if (info.goodsWishStatus == 2) {
            leftFirstLayout.setVisibility(View.GONE);
            leftSecondLayout.setVisibility(View.VISIBLE);
        }
    }

    //填充中间布局内容
    private void InflateHeadMiddleView(TreasureInfo info) {
        // Same as the left version, for the middle slot's image, name, flag and status layouts.
        imageView2.setImageURI(Uri.parse(info.goodsPic));
        descriptionView2.setText(info.goodsName);


        //是否有flag标签
        if (StringUtils.isNotEmpty(info.goodsFlagLabel)) {
            flagSecondLayout.setVisibility(View.VISIBLE);
            flagSecondTextView.setText(info.goodsFlagLabel);
        } else {
            flagSecondLayout.setVisibility(View.GONE);
        }


        if (info.goodsWishStatus == 3) {
            middleSecondLayout.setVisibility(View.GONE);
            middleFirstLayout.setVisibility(View.VISIBLE);
        } else if (info.goodsWishStatus == 2) {
            middleSecondLayout.setVisibility(View.VISIBLE);
            middleFirstLayout.setVisibility(View.GONE);
        }
    }

    //填充右边布局内容
    private void InflateHeadRightView(TreasureInfo info) {
        // Same as the left version, for the right slot's image, name, flag and status layouts.
        imageView3.setImageURI(Uri.parse(info.goodsPic));
        descriptionView3.setText(info.goodsName);

        //是否有flag标签
        if (StringUtils.isNotEmpty(info.goodsFlagLabel)) {
            flagThirdLayout.setVisibility(View.VISIBLE);
            flagThirdTextView.setText(info.goodsFlagLabel);
        } else {
            flagThirdLayout.setVisibility(View.GONE);
        }


        if (info.goodsWishStatus == 3) {
            rightSecondLayout.setVisibility(View.GONE);
            rightFirstLayout.setVisibility(View.VISIBLE);
        } else if (info.goodsWishStatus == 2) {
            rightSecondLayout.setVisibility(View.VISIBLE);
            rightFirstLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, stops the timer so no more ticks are posted, and cancels the
        // processors' outstanding requests.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stoptHeaderUpdateTimer();
        if (treasureProcessor != null) {
            treasureProcessor.cancelRequests(true);
        }

        if (feedsProcessor != null)
            feedsProcessor.cancelRequests(true);
    }

    @Subscribe
    public void onTreasureStatusChange(TreasureStatusChangeEvent event) {
        // Every status-change event scrolls to the top and refreshes; if a list request is already
        // running, only the scroll happens.
        listView.setSelection(0);
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad banner's timer runs only while the fragment is resumed.
        if (advertisementView != null) {
            advertisementView.stopTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (advertisementView != null) {
            advertisementView.startTimer();
        }
    }

    /**
     * Null until the first category fetch succeeds; getData checks it to choose between fetching
     * categories and loading a page.
     */
    MallGoodsKinds goodsKinds;
    void getGoodsKinds() {
        new MallServiceApi().getMallGoodsKinds(new NetSubscriber<MallGoodsKinds>(false) {
            @Override
            public void onSuccess(MallGoodsKinds mallGoodsKinds) {
                // With goodsKinds now set, this getData call takes the page-loading branch for the
                // tab that is currently selected.
                goodsKinds=mallGoodsKinds;
                initGoodsTable();
                getData();
            }

            @Override
            public void onFailed(String errorMsg) {
                // No list request was made, so the loading flag and pull state are reset here
                // instead of in WishPoolHandler.
                isLoading = false;
                listView.onRefreshComplete();
                onShowErrorMsg(errorMsg, R.drawable.ic_warning_gray);
            }

            @Override
            public void onFailed(Throwable e) {
                isLoading = false;
                listView.onRefreshComplete();
                onShowErrorMsg(getString(R.string.error_data_error), R.drawable.ic_warning_gray);
            }
        });
    }
    /**
     * One adapter instance shared by the header tab row and the floating tab row, so both show the
     * same tabs and share whatever selection state the adapter holds.
     */
    MallGoodsTableAdapter goodsTableAdapter;
    void initGoodsTable(){
        int itemWidth = 0;
        int goodsKindNumber=goodsKinds.getResult().size();
        // More than four categories get a fixed 70 dp width and scroll sideways; otherwise they
        // split the screen, e.g. a 1080 px screen with 4 categories gives 270 px each.
        if (goodsKindNumber>4){
            itemWidth = Tools.dpToPx(getActivity(),70);
        }else {
            itemWidth=Tools.getScreenSize(getActivity()).x/goodsKindNumber;
        }
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        goodsTableAdapter=new MallGoodsTableAdapter(goodsKinds,itemWidth,getActivity());
        goodsTableAdapter.setOnItemClickListener(new MallGoodsTableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reloads page 0 for the tapped category; getData reads the selection from
                // goodsTableAdapter.getCurrentPosition().
                noMoreData = false;
                page=0;
                isLoading = true;
                getData();
            }
        });
        mallTableRecyclerView.setLayoutManager(manager);
        mallTableRecyclerView.setAdapter(goodsTableAdapter);

        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        floatTableRecyclerView.setLayoutManager(manager2);
        floatTableRecyclerView.setAdapter(goodsTableAdapter);

    }
}
