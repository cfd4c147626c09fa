/*
 * Header for a treasure detail screen that inflates header_treasure_detail and fills three
 * sections; setHeadViewShowTime picks which one shows: wishing progress, countdown or drawn
 * result. An ad carousel is built from image URLs and moved back and forth by setViewPagerToNext,
 * driven by message 1000 on a main-looper handler. The countdown uses a java.util.Timer whose
 * background ticks post countdownRunnable to that handler, which subtracts real elapsed time and,
 * once below zero, stops the timer and posts TreasureStatusChangeEvent. onDestroy cancels the
 * timers and drops queued work.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.TreasureStatusChangeEvent;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.adapter.AdsPagerAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class HeaderViewTreasureDetail extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept from init and used for inflating, resources, the main looper and starting activities.
     */
    Context context;

    //广告
    private List<View> adsViews = new ArrayList<>();
    private List<String> adsUrls = new ArrayList<>();
    public ViewPager adsViewPager;
    private AiAiPagerIndicator pagerIndicator;
    private AdsPagerAdapter adsAdapter;
    /**
     * Page last requested by setViewPagerToNext; adsForward holds the direction it is currently
     * travelling.
     */
    private int currentAdsIndex = 0;
    private boolean adsForward = true;
    private Timer adsTimer;
    private TimerTask adsTimerTask;
    //详情描述
    private TextView descriptionText;
    //标注
    public RelativeLayout flagLayout;
    public TextView flagText;
    //许愿中
    private RelativeLayout wishingProcessingLayout;
    private TextView wishingNum;
    private ProgressBar scheduleBar;
    private TextView wishingButton;
    private TextView wishingTotalNum;
    private TextView remainingNum;
    private RelativeLayout activePriceLayout;
    private TextView activeOriginalPrice;
    //倒计时中
    private RelativeLayout countdownLayout;
    /**
     * Main-looper handler shared by the ad rotation (message 1000) and the countdown ticks;
     * created in initData and emptied in onDestroy.
     */
    public Handler handler;
    private TextView countdownText;
    /**
     * Milliseconds left on the countdown, reduced by countdownRunnable; it must hold a value
     * before the first tick, because the subtraction unboxes it.
     */
    public Long remainingTime;
    /**
     * Created by startCuntDownTimer or setSecondTreasureLayout and nulled by stopCountDownTimer so
     * that fresh ones can be built.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    //已开奖
    private RelativeLayout lotteryedLayout;
    private XAADraweeView luckyerImage;
    private ImageView luckyerFlag;
    private TextView luckyerName;
    private TextView luckyerWishingDate;
    private TextView wishingSum;
    private TextView lotteryTime;
    private TextView luckyerWishingCode;
    public TextView calculateDetailButton;
    public TextView luckyerCalculateDetailButton;
    private RelativeLayout receivePrizeLayout;
    public TextView receivePrizeButton;
    public TextView sharePrizeButton;
    //我的记录
    public RelativeLayout wishingStatusLayout;
    public TextView wishingStatusSubstitute;
    private View divideLine;
    private TextView wishingStatusNum;
    private ImageView arrow;
    public SimpleInfoItemView sharePrizeItem;
    public SimpleInfoItemView previousPrizeItem;
    public SimpleInfoItemView currentWishingTreeItem;
    //底加载
    private RelativeLayout bottomLoadingLayout;
    private LinearLayout pullUpLoadLayout;
    private LinearLayout loadingLayout;

    public String treasureId;
    /**
     * Set true by setSecondTreasureLayout and false when the countdown passes zero;
     * startCuntDownTimer leaves it as it is.
     */
    public boolean countingDown = false;

    public HeaderViewTreasureDetail(Context context) {
        super(context);
        init(context);
    }

    public HeaderViewTreasureDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeaderViewTreasureDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: the inflate must come first so initView finds the header's views,
     * initEvent then needs those views, and initData builds the handler that the timers post to.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.header_treasure_detail, this);
        initView();
        initEvent();
        initData();
    }

    // 初始化视图
    private void initView() {
        adsViewPager = (ViewPager) findViewById(R.id.adv_viewpager);
        pagerIndicator = (AiAiPagerIndicator) findViewById(R.id.adv_indicator);
        // The ad container is sized to 80% of the screen width, e.g. 1080 px wide gives 864 px;
        // setAdsData requests its images at the same ratio.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.htd_ad_view).getLayoutParams();
        layoutParams.height = (int) (Tools.getScreenSize(GuimiApplication.getInstance()).x * 0.8);
        findViewById(R.id.htd_ad_view).setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams adsLayoutParams = (RelativeLayout.LayoutParams) adsViewPager.getLayoutParams();
        adsLayoutParams.height = (int) (Tools.getScreenSize(GuimiApplication.getInstance()).x * 0.8);
        adsViewPager.setLayoutParams(layoutParams);
        descriptionText = (TextView) findViewById(R.id.htd_treasure_description);

        flagText = (TextView) findViewById(R.id.him_flag_tv);
        flagLayout = (RelativeLayout) findViewById(R.id.htd_flag_layout);
        wishingProcessingLayout = (RelativeLayout) findViewById(R.id.htd_wishing_processing_layout);
        wishingNum = (TextView) findViewById(R.id.htd_wishing_num);
        scheduleBar = (ProgressBar) findViewById(R.id.htd_schedule_bar);
        wishingButton = (TextView) findViewById(R.id.htd_wishing_btn);
        wishingTotalNum = (TextView) findViewById(R.id.htd_wishing_total_num);
        remainingNum = (TextView) findViewById(R.id.htd_remaining_num);
        activePriceLayout = (RelativeLayout) findViewById(R.id.htd_active_price_layout);
        activeOriginalPrice = (TextView) findViewById(R.id.htd_active_original_price);

        countdownLayout = (RelativeLayout) findViewById(R.id.htd_wishing_countdown_layout);
        countdownText = (TextView) findViewById(R.id.htd_countdown_tv);
        calculateDetailButton = (TextView) findViewById(R.id.htd_calculate_detail_btn);

        lotteryedLayout = (RelativeLayout) findViewById(R.id.htd_lotteryed_layout);
        luckyerImage = (XAADraweeView) findViewById(R.id.htd_luckyer_img);
        luckyerFlag = (ImageView) findViewById(R.id.htd_treasure_luckyer_flag);
        luckyerName = (TextView) findViewById(R.id.htd_luckyer_name);
        luckyerWishingDate = (TextView) findViewById(R.id.htd_lukcyer_wishing_date);
        wishingSum = (TextView) findViewById(R.id.htd__wishing_sum);
        lotteryTime = (TextView) findViewById(R.id.htd__wishing_lottery_time);
        luckyerWishingCode = (TextView) findViewById(R.id.htd_luckyer_wishing_code);
        luckyerCalculateDetailButton = (TextView) findViewById(R.id.htd_luckyer_calculate_detail_btn);
        receivePrizeLayout = (RelativeLayout) findViewById(R.id.htd_receive_prize_layout);
        receivePrizeButton = (TextView) findViewById(R.id.htd_receive_prize_btn);
        sharePrizeButton = (TextView) findViewById(R.id.htd_share_prize_btn);

        wishingStatusLayout = (RelativeLayout) findViewById(R.id.htd_wishing_statu_layout);
        wishingStatusSubstitute = (TextView) findViewById(R.id.htd_wishing_statu_layout_substitute);
        divideLine = findViewById(R.id.htd_divide_line);
        wishingStatusNum = (TextView) findViewById(R.id.hte_wishing_statu_num);
        arrow = (ImageView) findViewById(R.id.htd_arrow);
        sharePrizeItem = (SimpleInfoItemView) findViewById(R.id.htd_share_prize_layout);
        // The three item rows get the same setup: no divider, a visible icon, a title with an
        // empty second text, and text size 13.
        sharePrizeItem.hideDivideLine(true);
        sharePrizeItem.getItmeImag().setImageResource(R.drawable.treasure_share_prize);
        sharePrizeItem.setItemMsg("晒单分享", "");
        sharePrizeItem.getItmeImag().setVisibility(View.VISIBLE);
        sharePrizeItem.setTitleTextSize(13);
        previousPrizeItem = (SimpleInfoItemView) findViewById(R.id.htd_privious_prize_layout);
        previousPrizeItem.hideDivideLine(true);
        previousPrizeItem.getItmeImag().setImageResource(R.drawable.treasure_share_history);
        previousPrizeItem.setItemMsg("往期开奖", "");
        previousPrizeItem.getItmeImag().setVisibility(View.VISIBLE);
        previousPrizeItem.setTitleTextSize(13);
        currentWishingTreeItem = (SimpleInfoItemView) findViewById(R.id.htd_current_wishing_tree);
        currentWishingTreeItem.hideDivideLine(true);
        currentWishingTreeItem.getItmeImag().setImageResource(R.drawable.treasure_current_wishing_tree);
        currentWishingTreeItem.setTitleTextSize(13);
        currentWishingTreeItem.setItemMsg("本期许愿树", "");
        currentWishingTreeItem.getItmeImag().setVisibility(View.VISIBLE);
        currentWishingTreeItem.hideArrow();
        currentWishingTreeItem.setEnabled(false);

        bottomLoadingLayout = (RelativeLayout) findViewById(R.id.htd_bottom_loading_layoue);
        pullUpLoadLayout = (LinearLayout) findViewById(R.id.htd_pull_up_load_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.htd_loading_layout);
    }

    // 初始化控件事件
    private void initEvent() {

        // Keeps the indicator in step with the pager, both for swipes and for pages set by
        // setViewPagerToNext.
        adsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerIndicator.updatePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        wishingButton.setOnClickListener(this);
        calculateDetailButton.setOnClickListener(this);
        currentWishingTreeItem.setOnClickListener(this);
    }

    // 初始化数据
    private void initData() {
        // Message 1000 advances the carousel. AdsSwitchTask sends that message and builds its own
        // handler only when this field is null.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1000:
                        setViewPagerToNext();
                        break;
                }
            }
        };

        // Runs on the main thread every 20 ms tick, subtracting the real time elapsed since the
        // previous tick; once below zero it clamps to 0, stops the timer and posts a status change
        // for treasureId.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Holds the countdownText lock while remainingTime, lastTickTime and the text are
                // updated together.
                synchronized (countdownText) {
                    long now = SystemClock.elapsedRealtime();
                    // Real elapsed time is subtracted rather than a fixed 20 ms, so late ticks do
                    // not slow the count: with 1000 ms left and ticks at 5000 and 5030 ms, 970 ms
                    // remain.
                    remainingTime -= now - lastTickTime;
                    lastTickTime = now;

                    // Exactly zero does not end the count; the next tick takes it below zero and
                    // ends it.
                    if (remainingTime < 0) {
                        countingDown = false;
                        remainingTime = (long) 0;
                        stopCountDownTimer();
                        // Carries treasureId as set by the owner and is posted from the main
                        // thread.
                        EventBus.getDefault().post(new TreasureStatusChangeEvent(treasureId));
                    }
                    // Also runs on the final tick, so the text ends at formatMillisToTime(0).
                    countdownText.setText(Tools.formatMillisToTime(remainingTime));
                }
            }
        };
    }

    /**
     * Posted to handler by every run of the countdown TimerTask.
     */
    private Runnable countdownRunnable;
    /**
     * elapsedRealtime of the previous tick. It is reset just before each schedule, so the first
     * tick subtracts only the delay since scheduling.
     */
    private long lastTickTime;

    /**
     * Cancels and nulls both, because a cancelled Timer or TimerTask cannot be scheduled again;
     * the start methods then build fresh ones. Runnables already posted to handler stay queued
     * here; onDestroy removes them.
     */
    public void stopCountDownTimer() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Restarts ticking from the current remainingTime without resetting it. It always works with a
     * new Timer and TimerTask, since stopCountDownTimer nulls both first.
     */
    public void startCuntDownTimer() {
        stopCountDownTimer();
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so the update is posted to
                    // the main-looper handler, where views may be changed.
                    handler.post(countdownRunnable);
                }
            };
        }

        // First tick after 10 ms, then every 20 ms; countdownRunnable measures elapsed time from
        // here.
        lastTickTime = SystemClock.elapsedRealtime();
        countdownTimer.schedule(countdownTask, 10, 20);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
        }
    }

    /**
     * A non-empty list replaces the stored URLs. An empty list keeps the previous URLs, which are
     * then rebuilt into new views.
     */
    public void setAdsList(List<String> list) {
        if (list.size() > 0) {
            adsUrls.clear();
        }
        adsUrls.addAll(list);
        setAdsData();
    }

    /**
     * Rebuilds the page views from scratch, one Drawee view per URL, in adsUrls order.
     */
    private void setAdsData() {
        adsViews.clear();
        for (String url : adsUrls) {
            XAADraweeView draweeView = (XAADraweeView) LayoutInflater.from(context).inflate(R.layout.view_head_image, null);

            // Decodes each image at screen width by 80% of that width, matching the pager height
            // set in initView, and lets Fresco rotate it by its orientation metadata.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(Tools.getScreenSize(getContext()).x, (int) (Tools.getScreenSize(getContext()).x * 0.8)))
                    .setAutoRotateEnabled(true)
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController())
                    .setImageRequest(imageRequest).build();

            // A gray background is drawn behind each image in the hierarchy.
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(draweeView.getResources());
            hierarchyBuilder.setBackground(context.getResources().getDrawable(R.drawable.gray_place_bg));
            draweeView.setHierarchy(hierarchyBuilder.build());
            draweeView.setController(controller);
            adsViews.add(draweeView);
        }

        // The adapter is created and attached only once; later calls refill adsViews and just
        // notify it.
        if (adsAdapter == null) {
            adsAdapter = new AdsPagerAdapter(adsViews);
            adsViewPager.setAdapter(adsAdapter);
        } else {
            adsAdapter.notifyDataSetChanged();
        }
        // The indicator count follows the URL count. stopTimer then cancels any running ad
        // rotation once the pages have changed.
        pagerIndicator.setupCount(adsUrls.size());
        stopTimer();
    }

    /**
     * Cancels the ad rotation Timer and its task and nulls both, since cancelled ones cannot be
     * scheduled again.
     */
    public void stopTimer() {
        if (adsTimer != null) {
            adsTimer.cancel();
            adsTimer = null;
        }
        if (adsTimerTask != null) {
            adsTimerTask.cancel();
            adsTimerTask = null;
        }
    }

    /**
     * Moves the carousel back and forth instead of wrapping: with 3 pages the index goes 0, 1, 2,
     * 1, 0, 1. The end pages force a turn, and adsForward keeps the direction in between. Needs
     * adsAdapter, so setAdsList must have run first.
     */
    public void setViewPagerToNext() {
        if (currentAdsIndex == adsAdapter.getCount() - 1) {
            currentAdsIndex--;
            adsForward = false;
        } else if (currentAdsIndex == 0) {
            currentAdsIndex++;
            adsForward = true;
        } else if (adsForward) {
            currentAdsIndex++;
        } else {
            currentAdsIndex--;
        }
        adsViewPager.setCurrentItem(currentAdsIndex);
    }

    /**
     * 设置详情描述信息
     *
     * @param text 详情描述
     */
    public void setTreasureDiscriptionInfo(String text) {
        descriptionText.setText(text);
    }

    /**
     * 设置价格不足的布局详情
     *
     * @param num       许愿期号
     * @param progress  进度
     * @param wishTime  总许愿份数
     * @param remaining 剩余份数
     * @param haveAcPri 是否要显示活动特价
     * @param accumul   现价
     */
    public void setFirstTreasureLayout(String num, int progress, String wishTime, String remaining, String haveAcPri, String accumul) {
        wishingNum.setText(String.format("许愿期号：%s", num));
        scheduleBar.setProgress(progress);
        if (StringUtils.isNotEmpty(haveAcPri)) {
            // With an active price, the total shows accumul with its number in pink, and the
            // original wishTime goes to activeOriginalPrice. The span from 4 to length-1 skips the
            // four-character prefix and the trailing 份, e.g. 总愿望：120份 colours only 120.
            SpannableString priceText = new SpannableString(String.format("总愿望：%s份", accumul));
            priceText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink)),
                    4, priceText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            wishingTotalNum.setText(priceText);

            activePriceLayout.setVisibility(VISIBLE);
            activeOriginalPrice.setText(String.format("总愿望：%s份", wishTime));
        } else {
            wishingTotalNum.setText(String.format("总愿望：%s份", wishTime));
            activePriceLayout.setVisibility(GONE);
        }

        // Same pattern with a three-character prefix: 剩余：5份 colours only 5.
        SpannableString priceText = new SpannableString(String.format("剩余：%s份", remaining));
        priceText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink)),
                3, priceText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        remainingNum.setText(priceText);
    }

    /**
     * 设置价格足之后的布局详情
     *
     * @param leftTime 剩余时间（毫秒）
     */
    public void setSecondTreasureLayout(long leftTime, boolean needLoad) {
        // Stops any running countdown before loading leftTime, and shows leftTime at once so the
        // text is right before the first tick arrives.
        stopCountDownTimer();
        remainingTime = leftTime;
        countdownText.setText(Tools.formatMillisToTime(leftTime));
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(countdownRunnable);
                }
            };
        }
        // First tick after 50 ms, then every 20 ms; needLoad is not read. countdownRunnable
        // measures elapsed time from here.
        lastTickTime = SystemClock.elapsedRealtime();
        countdownTimer.schedule(countdownTask, 50, 20);
        countingDown = true;
    }

    /**
     * Fills the drawn-result section: the winner's avatar with rounded corners, the name, period,
     * count, draw time and code, plus the claim and share buttons.
     */
    public void setThreeLayout(String avatar, final String aiai, String nickname, String period, String countSum, String lottery, String code, boolean showClaim, int status, boolean showSharePrize, String priceId) {
        luckyerImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
        luckyerImage.setImageURI(Uri.parse(avatar));
        // A click opens UserInfoActivity with a Userinfo that has only the aiai number set here;
        // aiai is final so that the listener can capture it.
        luckyerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Userinfo userinfo = new Userinfo();
                userinfo.setAiaiNum(aiai);
                Intent siteIntent = new Intent(context, UserInfoActivity.class);
                siteIntent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                context.startActivity(siteIntent);
            }
        });

        // The shown name comes from NicknameRemarkManager, given aiai and nickname. It is coloured
        // from index 4 to the end, past the four-character prefix.
        String showName = NicknameRemarkManager.getInstance().getRemarkName(aiai, nickname);

        SpannableString luckyerNameText = new SpannableString(String.format("许愿者：%s", showName));
        luckyerNameText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink)),
                4, luckyerNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        luckyerName.setText(luckyerNameText);
        luckyerWishingDate.setText("许愿期数：" + period);

        // The five-character prefix and the trailing 份 are left uncoloured, e.g. 许愿份数：3份 colours
        // only 3.
        SpannableString wishingSumText = new SpannableString(String.format("许愿份数：%s份", countSum));
        wishingSumText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink)),
                5, wishingSumText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        wishingSum.setText(wishingSumText);
        lotteryTime.setText(lottery);
        luckyerWishingCode.setText(code);

        if (showClaim) {
            receivePrizeLayout.setVisibility(VISIBLE);
        } else {
            receivePrizeLayout.setVisibility(GONE);
        }

        // Statuses 0, 1 and 2 set the claim text and both buttons' enabled state, and 2 disables
        // both. Any other status leaves the buttons as they were.
        switch (status) {
            case 0:
                receivePrizeButton.setEnabled(true);
                receivePrizeButton.setText("立即领奖");
                sharePrizeButton.setEnabled(true);
                break;
            case 1:
                receivePrizeButton.setEnabled(true);
                receivePrizeButton.setText("已领奖");
                sharePrizeButton.setEnabled(true);
                break;
            case 2:
                receivePrizeButton.setEnabled(false);
                receivePrizeButton.setText("已过期");
                sharePrizeButton.setEnabled(false);
                break;
        }

        // The share button's label depends only on showSharePrize, whatever the status.
        if (showSharePrize) {
            sharePrizeButton.setText("查看分享");
        } else {
            sharePrizeButton.setText("晒单分享");
        }
    }

    /**
     * The substitute view is always shown. Without history it is disabled, with a prompt and no
     * arrow. Otherwise it is enabled, gets a background and shows the count in pink, e.g. 许愿：2份
     * colours only 2.
     */
    public void setWishingStatus(boolean showMyHistory, boolean showDivLine, String wishCount) {
        wishingStatusSubstitute.setVisibility(VISIBLE);
        if (!showMyHistory) {
            wishingStatusSubstitute.setEnabled(false);
            wishingStatusNum.setText("您还没有许下您的愿望");
            arrow.setVisibility(GONE);
        } else {
            wishingStatusSubstitute.setEnabled(true);
            wishingStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_treasure_detail_countdown_bg));
            SpannableString wishingNumText = new SpannableString(String.format("许愿：%s份", wishCount));
            wishingNumText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink)),
                    3, wishingNumText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            wishingStatusNum.setText(wishingNumText);
            arrow.setVisibility(VISIBLE);
        }
        if (showDivLine) {
            divideLine.setVisibility(VISIBLE);
        } else {
            divideLine.setVisibility(GONE);
        }
    }

    /**
     * The bottom area has two states, the pull-up hint or the loading row. resetBottomLoadLayout
     * shows the area again with the hint, and hideBottomLoadLayout hides all of it.
     */
    public void showLoadingLayout() {
        pullUpLoadLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
    }

    public void hideBottomLoadLayout() {
        bottomLoadingLayout.setVisibility(GONE);
    }

    public void resetBottomLoadLayout() {
        bottomLoadingLayout.setVisibility(VISIBLE);
        pullUpLoadLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
    }

    /**
     * Statuses 1, 2 and 3 each show one of the processing, countdown and drawn sections and hide
     * the other two; any other value leaves visibility unchanged.
     */
    public void setHeadViewShowTime(int status) {
        switch (status) {
            case 1:
                wishingProcessingLayout.setVisibility(VISIBLE);
                countdownLayout.setVisibility(GONE);
                lotteryedLayout.setVisibility(GONE);
                break;
            case 2:
                wishingProcessingLayout.setVisibility(GONE);
                countdownLayout.setVisibility(VISIBLE);
                lotteryedLayout.setVisibility(GONE);
                break;
            case 3:
                wishingProcessingLayout.setVisibility(GONE);
                countdownLayout.setVisibility(GONE);
                lotteryedLayout.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Cancels the ad timer and the countdown Timer, then clears handler with a null token, which
     * matches every queued message and runnable, dropping pending countdown ticks and page
     * changes.
     */
    public void onDestroy() {
        stopTimer();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
