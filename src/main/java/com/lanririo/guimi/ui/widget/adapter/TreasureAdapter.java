/*
 * Shows a two-column list whose rows each hold one or two TreasureInfo, and keeps live countdowns
 * for items with status 3. Remaining times live in countDownMillis, keyed by flat item index (row
 * * 2 for the left item, row * 2 + 1 for the right). resetCountDownTimeData fills the map from
 * index 0 and starts the timer, and addCountDownTimeData adds entries for later pages. A Timer
 * posts updateRunnable every 20 ms. The runnable decrements every entry, tells the listener when
 * the soonest countdown ends, and writes times into the TextViews that bindData registered in
 * countDownViews. onDestroyView stops the timer and drops queued posts.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.TreasureDetailActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.TreasureInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 宝物列表，每行显示左右两个宝物
 */
public class TreasureAdapter extends BaseNoMoreAdapter<List<TreasureInfo>> {

    /**
     * Called when the soonest countdown reaches zero. The updater cancels the timer only inside
     * the branch that calls this listener, so with no listener set the timer keeps ticking past
     * zero.
     */
    private OnNeedRefreshListener refreshListener;
    private Activity activity;
    /**
     * True only when the entry at soonestPosition was positive at the last add or reset. While it
     * is false the updater skips the expiry check altogether.
     */
    private boolean hasActiveCountDown = false;
    /**
     * Flat index of the smallest positive countdown, chosen by addCountDownTimeData and
     * resetCountDownTimeData. It rests on a non-positive entry only when none of the entries those
     * methods examined was positive.
     */
    private int soonestPosition = 0;
    /**
     * Countdown TextViews registered by bindData, keyed by flat item index. The map is also the
     * lock object shared by the updater, both data methods and the registration steps in bindData.
     */
    private SparseArray<TextView> countDownViews = new SparseArray<>();
    /**
     * Both fields are set to null after cancelling so that startUpdateTimer builds new ones. A
     * cancelled Timer cannot be scheduled again, and neither can a TimerTask that was already
     * scheduled; either case throws IllegalStateException.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Bound to the looper of the thread that constructs the adapter, so updateRunnable runs on
     * that thread. Views may only be changed on the main thread, so that is where the adapter
     * needs to be built.
     */
    private Handler handler = new Handler();
    /**
     * Remaining milliseconds per flat item index, taken from cuontDownTiem seconds times 1000.
     * Nothing clamps these values at zero, so they keep falling and go negative after expiry.
     */
    private SparseArray<Long> countDownMillis = new SparseArray<>();
    /**
     * Measured with SystemClock.elapsedRealtime, which changes to the wall clock do not affect.
     */
    private long lastTickTime = 0;
    /**
     * Runs on the handler's thread, posted by the timer every 20 ms, so each pass subtracts the
     * real time elapsed since the previous pass from every entry.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (countDownViews) {
                long now = SystemClock.elapsedRealtime();
                // The tick subtracts the time actually measured, not a fixed 20 ms, so delayed or
                // bunched ticks still keep the count right. For example, two ticks that run 35 ms
                // apart remove 35 ms.
                long elapsed = now - lastTickTime;
                lastTickTime = now;
                // Every entry is decremented, including those with no registered view, so items
                // scrolled off screen keep counting down.
                for (int i = 0; i < countDownMillis.size(); i++) {
                    int index = countDownMillis.keyAt(i);
                    // get the object by the key.
                    long time = countDownMillis.get(index).longValue();
                    countDownMillis.put(index, time - elapsed);
                }

                // Needs an entry at soonestPosition. Cancelling stops new ticks from the timer,
                // but runnables already posted to the handler still run.
                if (hasActiveCountDown && countDownMillis.get(soonestPosition).longValue() <= 0) {
                    if (refreshListener != null) {
                        Log.i("TreasureAyj", "时间到做刷新" + soonestPosition);
                        refreshListener.needRefreshListener();
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                    }
                }

                // Each view is read through its treasure_time_tag, which bindData sets to the same
                // flat index as the key it registers the view under.
                for (int i = 0; i < countDownViews.size(); i++) {
                    int index = countDownViews.keyAt(i);
                    // get the object by the key.
                    TextView view = countDownViews.get(index);
                    int valueTag = (int) view.getTag(R.string.treasure_time_tag);
                    long value = countDownMillis.get(valueTag).longValue();
                    setShowTime(view, value);
                }

            }
        }
    };

    /**
     * Keeps the activity in a field and passes the global gray color to the base class's
     * setBottomBg.
     */
    public TreasureAdapter(List<List<TreasureInfo>> dataList, Context context, Activity activity) {
        super(dataList, context);
        this.activity = activity;
        setBottomBg(context.getResources().getColor(R.color.global_bg_gray));
    }

    public void setListener(OnNeedRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Adds countdowns for a loaded page at indexes starting from nowPosition, the flat index of
     * the page's first item, and moves soonestPosition if a new item ends sooner. It reads the
     * value at soonestPosition unboxed, so an entry must already exist there unless
     * soonestPosition equals nowPosition. It does not start the timer. Example: the soonest entry
     * holds 0 ms and items of 0 s, 30 s and 12 s are added at index 10. Index 10 is skipped, 11
     * replaces the expired entry, then 12 wins because 12000 is less than 30000.
     */
    public void addCountDownTimeData(List<TreasureInfo> treasureList, int nowPosition) {
        synchronized (countDownViews) {
            for (int i = 0; i < treasureList.size(); i++) {
                countDownMillis.put(nowPosition + i, treasureList.get(i).cuontDownTiem * 1000L);

                // 记录倒计时最先结束的位置
                if (treasureList.get(i).cuontDownTiem > 0 && countDownMillis.get(soonestPosition).longValue() <= 0) {
                    // Any positive countdown replaces a soonest entry that has already run out.
                    soonestPosition = nowPosition + i;
                }

                // Otherwise a positive countdown wins only if it is strictly smaller, so on a tie
                // the earlier index is kept.
                if (countDownMillis.get(soonestPosition).longValue() > countDownMillis.get(nowPosition + i).longValue()
                        && countDownMillis.get(nowPosition + i).longValue() > 0) {
                    soonestPosition = nowPosition + i;
                }
            }
            // False when the chosen entry is not positive, which means none of the entries it was
            // compared with holds a running countdown.
            if (countDownMillis.get(soonestPosition).longValue() > 0) {
                hasActiveCountDown = true;
            } else {
                hasActiveCountDown = false;
            }
        }
    }

    /**
     * Replaces countdowns from index 0 with the first page and restarts ticking. The old timer and
     * task are cancelled and set to null first, because startUpdateTimer reuses any non-null one.
     * soonestPosition is chosen by the same rules as in addCountDownTimeData. The timer starts
     * even when no countdown is active, so the display updates regardless.
     */
    public void resetCountDownTimeData(List<TreasureInfo> treasureList) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        // Reset before the loop so the search covers only the new entries. Index 0 is written in
        // the first pass, and soonestPosition never goes above i, so every map read below finds an
        // entry.
        soonestPosition = 0;
        synchronized (countDownViews) {
            for (int i = 0; i < treasureList.size(); i++) {
                countDownMillis.put(i, treasureList.get(i).cuontDownTiem * 1000L);

                // Reads the list instead of the map. Both give the same sign, because
                // soonestPosition is always at or below i, which is already written.
                if (treasureList.get(i).cuontDownTiem > 0 && treasureList.get(soonestPosition).cuontDownTiem <= 0) {
                    soonestPosition = i;
                }

                if (countDownMillis.get(soonestPosition).longValue() > countDownMillis.get(i).longValue()
                        && countDownMillis.get(i).longValue() > 0) {
                    soonestPosition = i;
                }
            }
            // The null check covers an empty list, where nothing was written at index 0.
            if (countDownMillis.get(soonestPosition) != null && countDownMillis.get(soonestPosition).longValue() > 0) {
                hasActiveCountDown = true;
            } else {
                hasActiveCountDown = false;
            }
            startUpdateTimer();
        }
    }

    /**
     * A time that is zero or negative shows as 00:00:00 instead of being formatted.
     */
    private void setShowTime(TextView v, long countDownTime) {
        if (countDownTime > 0) {
            String time = Tools.formatMillisToTime(countDownTime);
            v.setText(time);
        } else {
            v.setText("00:00:00");
        }
    }

    /**
     * Only resetCountDownTimeData calls this, right after setting both fields to null. A second
     * call without that reset would reschedule the same TimerTask, which throws.
     */
    private void startUpdateTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only posts. The views are changed later, when
                    // updateRunnable runs on the handler's thread.
                    handler.post(updateRunnable);
                }
            };
        }
        // First tick after 50 ms, then every 20 ms. The updater subtracts the real elapsed time,
        // measured from here.
        lastTickTime = SystemClock.elapsedRealtime();
        timer.schedule(timerTask, 50, 20);
    }

    /**
     * When Android passes back a recycled row view, its ViewHolder is taken from the view's tag,
     * so findViewById runs only once per row view. The bound view is then handed to the base
     * class's handleNormalData.
     */
    @Override
    protected View handleNormalData(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_treasure_info, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindData(holder, i);
        return super.handleNormalData(i, view, viewGroup);
    }

    /**
     * nowPosition is a row index. The left item's countdown key is nowPosition * 2 and the right
     * item's is nowPosition * 2 + 1; row 3, for example, uses keys 6 and 7.
     */
    private void bindData(ViewHolder holder, final int nowPosition) {

        // A recycled row may still be registered under its old index. Dropping it stops the
        // updater writing another item's time into it; the entry is left alone when another
        // view has since taken that index.
        if (holder.leftTimeInfo.getTag(R.string.treasure_time_tag) != null) {
            int key = (int) holder.leftTimeInfo.getTag(R.string.treasure_time_tag);
            if (countDownViews.get(key) == holder.leftTimeInfo) {
                countDownViews.remove(key);
            }
        }

        if (holder.rightTimeInfo.getTag(R.string.treasure_time_tag) != null) {
            int key = (int) holder.rightTimeInfo.getTag(R.string.treasure_time_tag);
            if (countDownViews.get(key) == holder.rightTimeInfo) {
                countDownViews.remove(key);
            }
        }

        // The plain view tag holds the remaining milliseconds at bind time, or an empty string
        // when there is no entry. The keyed tag holds the flat index, which the updater and the
        // unregister step above both read.
        if (countDownMillis.get(nowPosition * 2) == null) {
            holder.leftTimeInfo.setTag("");
        } else {
            holder.leftTimeInfo.setTag(countDownMillis.get(nowPosition * 2));
        }
        holder.leftTimeInfo.setTag(R.string.treasure_time_tag, nowPosition * 2);

        if (countDownMillis.get(nowPosition * 2 + 1) == null) {
            holder.rightTimeInfo.setTag("");
        } else {
            holder.rightTimeInfo.setTag(countDownMillis.get(nowPosition * 2 + 1));
        }
        holder.rightTimeInfo.setTag(R.string.treasure_time_tag, nowPosition * 2 + 1);

        // Assumes each row has at least one item. A row with only one item leaves rightInfo null.
        final TreasureInfo leftInfo = dataList.get(nowPosition).get(0);
        TreasureInfo rightInfo;
        if (dataList.get(nowPosition).size() > 1) {
            rightInfo = dataList.get(nowPosition).get(1);
        } else {
            rightInfo = null;
        }

        // The status selects one of three sublayouts. Only status 3 registers its TextView for
        // ticking, and since the unregister step above has already run, the updater never
        // overwrites views for other statuses. Any other status leaves visibility as the previous
        // binding set it.
        switch (leftInfo.goodsWishStatus) {
            case 1:
                holder.leftFirstLayout.setVisibility(View.VISIBLE);
                holder.leftSecondLayout.setVisibility(View.GONE);
                holder.leftThirdLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.leftFirstLayout.setVisibility(View.GONE);
                holder.leftSecondLayout.setVisibility(View.VISIBLE);
                holder.leftThirdLayout.setVisibility(View.GONE);
                break;
            case 3:
                holder.leftFirstLayout.setVisibility(View.GONE);
                holder.leftSecondLayout.setVisibility(View.GONE);
                holder.leftThirdLayout.setVisibility(View.VISIBLE);
                synchronized (countDownViews) {
                    countDownViews.put(nowPosition * 2, holder.leftTimeInfo);
                }
                break;
        }
        inflatleftLayoutData(leftInfo, holder);

        // A final copy, so the click listeners below can capture it.
        final TreasureInfo rightInfoCopy = rightInfo;
        // With no right item, the bottom line is cut to half the screen width and the right half
        // is made INVISIBLE. INVISIBLE keeps its space, so the left item stays in the left column.
        if (rightInfo == null) {
            ((RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams()).width = Tools.getScreenSize(context).x / 2;
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            ((RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams()).width = Tools.getScreenSize(context).x;
            holder.rightLayout.setVisibility(View.VISIBLE);
            switch (rightInfo.goodsWishStatus) {
                case 1:
                    holder.rightFirstLayout.setVisibility(View.VISIBLE);
                    holder.rightSecondLayout.setVisibility(View.GONE);
                    holder.rightThirdLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.rightFirstLayout.setVisibility(View.GONE);
                    holder.rightSecondLayout.setVisibility(View.VISIBLE);
                    holder.rightThirdLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.rightFirstLayout.setVisibility(View.GONE);
                    holder.rightSecondLayout.setVisibility(View.GONE);
                    holder.rightThirdLayout.setVisibility(View.VISIBLE);
                    synchronized (countDownViews) {
                        countDownViews.put(nowPosition * 2 + 1, holder.rightTimeInfo);
                    }
                    break;
            }
            inflatrightLayoutData(rightInfo, holder);
        }

        // Opens the detail screen with the item's goodFight and goodId as extras.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftInfo != null) {
                    Intent openDetailActivity = new Intent(context, TreasureDetailActivity.class);
                    openDetailActivity.putExtra("goods_fight_id", leftInfo.goodFight);
                    openDetailActivity.putExtra("goods_id", leftInfo.goodId);
                    context.startActivity(openDetailActivity);
                }
            }
        });

        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightInfoCopy != null) {
                    Intent openDetailActivity = new Intent(context, TreasureDetailActivity.class);
                    openDetailActivity.putExtra("goods_fight_id", rightInfoCopy.goodFight);
                    openDetailActivity.putExtra("goods_id", rightInfoCopy.goodId);
                    context.startActivity(openDetailActivity);
                }
            }
        });

        // Opens the same detail screen with show_keybord set to true.
        holder.leftWishingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openDetailActivity = new Intent(context, TreasureDetailActivity.class);
                openDetailActivity.putExtra("goods_fight_id", leftInfo.goodFight);
                openDetailActivity.putExtra("goods_id", leftInfo.goodId);
                openDetailActivity.putExtra("show_keybord", true);
                context.startActivity(openDetailActivity);
            }
        });

        holder.rightWishingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openDetailActivity = new Intent(context, TreasureDetailActivity.class);
                openDetailActivity.putExtra("goods_fight_id", rightInfoCopy.goodFight);
                openDetailActivity.putExtra("goods_id", rightInfoCopy.goodId);
                openDetailActivity.putExtra("show_keybord", true);
                context.startActivity(openDetailActivity);
            }
        });

    }

    /**
     * Fills the left half from the item: image, name, an optional flag label, then the fields of
     * the sublayout for its status.
     */
    private void inflatleftLayoutData(TreasureInfo treasureInfo, ViewHolder holder) {
        holder.leftImage.setImageURI(Uri.parse(treasureInfo.goodsPic));
        holder.leftDescription.setText(treasureInfo.goodsName);
        if (StringUtils.isNotEmpty(treasureInfo.goodsFlagLabel)) {
            holder.leftFlagLayout.setVisibility(View.VISIBLE);
            holder.leftFlagText.setText(treasureInfo.goodsFlagLabel);
        } else {
            holder.leftFlagLayout.setVisibility(View.GONE);
        }

        switch (treasureInfo.goodsWishStatus) {
            case 1:
                int leftPercent;
                // Integer percent; for example, 37 of 120 gives 3700 / 120 = 30. A needNum of 0
                // shows 0 rather than dividing by zero.
                if (treasureInfo.needNum > 0) {
                    leftPercent = (treasureInfo.currentNum * 100) / treasureInfo.needNum;
                } else {
                    leftPercent = 0;
                }
                SpannableString leftSs = new SpannableString(String.format("许愿进度：%d%%", leftPercent));
                ForegroundColorSpan leftSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                // Start 5 skips the five-character prefix 许愿进度：, so only the number and the % sign
                // are pink.
                leftSs.setSpan(leftSpan, 5, leftSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftScheduleInfo.setText(leftSs);
                holder.leftScheduleBar.setProgress(leftPercent);
                break;
            case 2:
                SpannableString luckySs = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(treasureInfo.luckyerAiaiNum, treasureInfo.luckyerName)));
                ForegroundColorSpan luckySpan = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                // Start 4 skips 幸运儿：, so only the name is colored.
                luckySs.setSpan(luckySpan, 4, luckySs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftLuckyName.setText(luckySs);

                SpannableString wishingNumSs = new SpannableString(String.format("许愿：%s人次", treasureInfo.wishCount));
                ForegroundColorSpan wishingNumSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                // Colors only the count: start 3 skips 许愿：, and length - 2 stops before 人次.
                wishingNumSs.setSpan(wishingNumSpan, 3, wishingNumSs.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftWishingNum.setText(wishingNumSs);
                holder.leftLotteryTime.setText("开奖：" + treasureInfo.lotteryTime);
                break;
            case 3:
                // Starting text comes from the item's full countdown. Once this view is
                // registered, the updater replaces it on the next tick with the value left in
                // countDownMillis.
                String startTime = Tools.formatMillisToTime(treasureInfo.cuontDownTiem * 1000L);
                holder.leftTimeInfo.setText(startTime);
                break;
        }
    }

    /**
     * Fills the right half the same way as inflatleftLayoutData, with the same percent rule and
     * span offsets.
     */
    private void inflatrightLayoutData(TreasureInfo treasureInfo, ViewHolder holder) {
        if (StringUtils.isNotEmpty(treasureInfo.goodsFlagLabel)) {
            holder.rightFlagLayout.setVisibility(View.VISIBLE);
            holder.rightFlagText.setText(treasureInfo.goodsFlagLabel);
        } else {
            holder.rightFlagLayout.setVisibility(View.GONE);
        }
        holder.rightImage.setImageURI(Uri.parse(treasureInfo.goodsPic));
        holder.rightDescription.setText(treasureInfo.goodsName);

        switch (treasureInfo.goodsWishStatus) {
            case 1:
                int rightPercent;
                if (treasureInfo.needNum > 0) {
                    rightPercent = (treasureInfo.currentNum * 100) / treasureInfo.needNum;
                } else {
                    rightPercent = 0;
                }
                SpannableString rightSs = new SpannableString(String.format("许愿进度：%d%%", rightPercent));
                ForegroundColorSpan rightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                rightSs.setSpan(rightSpan, 5, rightSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightScheduleInfo.setText(rightSs);
                holder.rightScheduleBar.setProgress(rightPercent);
                break;
            case 2:
                SpannableString luckySs = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(treasureInfo.luckyerAiaiNum, treasureInfo.luckyerName)));
                ForegroundColorSpan luckySpan = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                luckySs.setSpan(luckySpan, 4, luckySs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightLuckyName.setText(luckySs);

                SpannableString wishingNumSs = new SpannableString(String.format("许愿：%s人次", treasureInfo.wishCount));
                ForegroundColorSpan wishingNumSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                wishingNumSs.setSpan(wishingNumSpan, 3, wishingNumSs.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightWishingNum.setText(wishingNumSs);
                holder.rightLotteryTime.setText("开奖：" + treasureInfo.lotteryTime);
                break;
            case 3:
                String startTime = Tools.formatMillisToTime(treasureInfo.cuontDownTiem * 1000L);
                holder.rightTimeInfo.setText(startTime);
                break;
        }

    }

    /**
     * Stops the timer and removes queued updateRunnable posts, so no tick runs against views that
     * are gone. Because the fields are set to null, a later resetCountDownTimeData can build a new
     * timer.
     */
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * needRefreshListener runs on the handler's thread when the soonest countdown reaches zero.
     */
    public interface OnNeedRefreshListener {
        void needRefreshListener();
    }

    /**
     * Holds every view of a two-item row; the row view stores this holder as its tag.
     */
    public static class ViewHolder {
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        XAADraweeView leftImage;
        XAADraweeView rightImage;
        TextView leftDescription;
        TextView rightDescription;

        RelativeLayout leftFlagLayout;
        TextView leftFlagText;
        RelativeLayout rightFlagLayout;
        TextView rightFlagText;

        RelativeLayout leftFirstLayout;
        RelativeLayout rightFirstLayout;
        TextView leftScheduleInfo;
        TextView rightScheduleInfo;
        ProgressBar leftScheduleBar;
        ProgressBar rightScheduleBar;
        TextView leftWishingButton;
        TextView rightWishingButton;

        RelativeLayout leftSecondLayout;
        RelativeLayout rightSecondLayout;
        TextView leftLuckyName;
        TextView rightLuckyName;
        TextView leftWishingNum;
        TextView rightWishingNum;
        TextView leftLotteryTime;
        TextView rightLotteryTime;

        RelativeLayout leftThirdLayout;
        RelativeLayout rightThirdLayout;
        TextView leftTimeInfo;
        TextView rightTimeInfo;

        View bottomLine;

        public ViewHolder(View v) {
            leftLayout = (RelativeLayout) v.findViewById(R.id.iti_left_layout);
            rightLayout = (RelativeLayout) v.findViewById(R.id.iti_right_layout);
            leftImage = (XAADraweeView) v.findViewById(R.id.iti_left_treasure_img);
            // The image hierarchy is set once, at creation, so recycled rows keep it.
            leftImage.setHierarchy(FrescoUtils.createUniformRoundedHierarchy(leftImage.getContext(), 0, R.drawable.default_image));
            rightImage = (XAADraweeView) v.findViewById(R.id.iti_right_treasure_img);
            rightImage.setHierarchy(FrescoUtils.createUniformRoundedHierarchy(rightImage.getContext(), 0, R.drawable.default_image));
            leftDescription = (TextView) v.findViewById(R.id.iti_left_treasure_description);
            rightDescription = (TextView) v.findViewById(R.id.iti_right_treasure_description);

            leftFlagLayout = (RelativeLayout) v.findViewById(R.id.iti_flag_left_layout);
            leftFlagText = (TextView) v.findViewById(R.id.iti_flag_left_tv);
            rightFlagLayout = (RelativeLayout) v.findViewById(R.id.iti_flag_right_layout);
            rightFlagText = (TextView) v.findViewById(R.id.iti_flag_right_tv);

            leftFirstLayout = (RelativeLayout) v.findViewById(R.id.iti_first_left_layout);
            rightFirstLayout = (RelativeLayout) v.findViewById(R.id.iti_first_right_layout);
            leftScheduleInfo = (TextView) v.findViewById(R.id.iti_left_schedule_info);
            rightScheduleInfo = (TextView) v.findViewById(R.id.iti_right_schedule_info);
            leftScheduleBar = (ProgressBar) v.findViewById(R.id.iti_left_schedule_bar);
            rightScheduleBar = (ProgressBar) v.findViewById(R.id.iti_right_schedule_bar);
            leftWishingButton = (TextView) v.findViewById(R.id.iti_left_wishing_btn);
            rightWishingButton = (TextView) v.findViewById(R.id.iti_right_wishing_btn);

            leftSecondLayout = (RelativeLayout) v.findViewById(R.id.iti_second_left_layout);
            rightSecondLayout = (RelativeLayout) v.findViewById(R.id.iti_second_right_layout);
            leftLuckyName = (TextView) v.findViewById(R.id.iti_left_lucky_name);
            rightLuckyName = (TextView) v.findViewById(R.id.iti_right_lucky_name);
            leftWishingNum = (TextView) v.findViewById(R.id.iti_left_wishing_num);
            rightWishingNum = (TextView) v.findViewById(R.id.iti_right_wishing_num);
            leftLotteryTime = (TextView) v.findViewById(R.id.iti_left_lottery_time);
            rightLotteryTime = (TextView) v.findViewById(R.id.iti_left_right_time);

            leftThirdLayout = (RelativeLayout) v.findViewById(R.id.iti_third_left_layout);
            rightThirdLayout = (RelativeLayout) v.findViewById(R.id.iti_third_right_layout);
            leftTimeInfo = (TextView) v.findViewById(R.id.iti_left_time_info);
            rightTimeInfo = (TextView) v.findViewById(R.id.iti_right_time_info);

            bottomLine = v.findViewById(R.id.iti_bottom_line);
        }
    }

}
