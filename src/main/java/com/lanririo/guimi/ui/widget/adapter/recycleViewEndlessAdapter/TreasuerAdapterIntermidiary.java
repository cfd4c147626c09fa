/*
 * Supplies the endless adapter with two-per-row treasure cards: each row is a list of one or two
 * TreasureInfo, the first drawn on the left and an optional second on the right. Each card shows
 * one of three panels picked by goodsWishStatus: wish progress, lucky winner with lottery time, or
 * a countdown. Countdown text views are registered in visibleTimeViews under key row*2 for the
 * left card or row*2+1 for the right, and remainingTimes keeps milliseconds left under the same
 * keys. countdownTask, posted on the handler, ticks every remaining time down, rewrites each
 * registered view and can call the refresh listener when the watched entry runs out.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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

public class TreasuerAdapterIntermidiary implements IRecyclerViewIntermediary {

    /**
     * Called by countdownTask once the watched countdown reaches zero.
     */
    public interface OnNeedRefreshListener {
        public void needRefreshListener();
    }

    /**
     * One inner list per row; index 0 is the left card and index 1, when present, the right one.
     */
    List<List<TreasureInfo>> treasureRows;//真实数据
    Context context;
    Runnable countdownTask;//更新时间的任务
    Handler handler;//发送更新时间的任务的handler
    private Timer timer;//倒计时计时器
    private TimerTask timerTask;//倒计时任务
    /**
     * Maps a key (row*2 or row*2+1) to the countdown TextView now showing it; only status-3 cards
     * are put here, and rebinding a holder takes its old key out.
     */
    private SparseArray<TextView> visibleTimeViews;
    private SparseArray<Long> remainingTimes;//保存倒计时剩余时间的集合
    private OnNeedRefreshListener refreshListener;//需要刷新接口

    /**
     * When refreshEnabled is true each tick checks the remaining time under watchedKey; the
     * default key 0 is the left card of the first row.
     */
    private boolean refreshEnabled = false;
    private int watchedKey = 0;

    public TreasuerAdapterIntermidiary(List<List<TreasureInfo>> treasureInfoList, Context context) {
        this.treasureRows = treasureInfoList;
        this.context = context;
        visibleTimeViews = new SparseArray<TextView>();
        // A Handler made with no arguments is bound to the looper of the thread building this
        // object, so countdownTask runs on that thread and can update views only when that is the
        // UI thread.
        this.handler = new Handler();
        remainingTimes = new SparseArray<Long>();
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Takes the same lock as the puts in populateViewHolder so the view map is not
                // changed in the middle of these loops.
                synchronized (visibleTimeViews) {
                    for (int i = 0; i < remainingTimes.size(); i++) {
                        int key = remainingTimes.keyAt(i);
                        // Each run takes 20 ms off every entry, so the shown time follows the
                        // clock only if runs come 20 ms apart; for example 1000 ms reaches 0 after
                        // 50 runs.
                        long time = remainingTimes.get(key) - 20;//倒计时减20毫秒
                        remainingTimes.put(key, time);
                    }

                    // Checked after the decrement, so it fires on the run that takes the watched
                    // time to 0 or below; cancelling the timer and task then stops further ticks
                    // from that timer.
                    if (refreshEnabled && remainingTimes.get(watchedKey) <= 0 && refreshListener != null) {
                        //该去刷新了
                        Log.i("TreasureAyj", "时间到做刷新" + watchedKey);
                        refreshListener.needRefreshListener();
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                        }

                    }
                    for (int i = 0; i < visibleTimeViews.size(); i++) {
                        int key = visibleTimeViews.keyAt(i);
                        TextView textView = visibleTimeViews.get(key);
                        // Each view finds its key through the R.string.treasure_time_tag tag set
                        // in populateViewHolder, so a view rebound to another card shows that
                        // card's time.
                        int treasureViewKey = (Integer) textView.getTag(R.string.treasure_time_tag);
                        long viewTime = remainingTimes.get(treasureViewKey);
                        setShowTime(textView, viewTime);
                    }

                }
            }
        };
    }

    private void setShowTime(TextView textView, long time) {
        // Zero or negative time shows 00:00:00, so an expired countdown never shows a negative
        // value.
        if (time > 0) {
            textView.setText(Tools.formatMillisToTime(Long.valueOf(time)));
        } else {
            textView.setText("00:00:00");
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_treasure_info, null);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One adapter item per row of cards, so the endless adapter counts rows, not cards.
        return treasureRows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row list, not a single TreasureInfo.
        return treasureRows.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A single type 0, which stays clear of the endless adapter's header and footer types 7888
        // and 7899.
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout leftLayout;
        RelativeLayout rightLayout;

        // 1.抬头标题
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
        TextView leftScheduleInfo;     // 进度信息
        TextView rightScheduleInfo;     // 进度信息
        ProgressBar leftScheduleBar;   // 进度条
        ProgressBar rightScheduleBar;   // 进度条
        TextView leftWishingButton;          // 许愿按钮
        TextView rightWishingButton;          // 许愿按钮
        RelativeLayout leftSecondLayout;
        RelativeLayout rightSecondLayout;
        TextView leftLuckyName;        // 幸运儿
        TextView rightLuckyName;        // 幸运儿
        TextView leftWishingNum;         // 参与数
        TextView rightWishingNum;         // 参与数
        TextView leftLotteryTime;       // 开奖时间
        TextView rightLotteryTime;       // 开奖时间
        RelativeLayout leftThirdLayout;
        RelativeLayout rightThirdLayout;
        TextView leftTimeInfo;
        TextView rightTimeInfo;
        // 底部分隔线
        View bottomLine;

        /**
         * Looks up every child view once per holder so binding does not search the view tree
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            leftLayout = (RelativeLayout) itemView
                    .findViewById(R.id.iti_left_layout);
            rightLayout = (RelativeLayout) itemView
                    .findViewById(R.id.iti_right_layout);
            // 1.抬头图标描述
            leftImage = (XAADraweeView) itemView
                    .findViewById(R.id.iti_left_treasure_img);
            // Each image gets its own Fresco hierarchy with corner radius 0 and the default_image
            // resource.
            leftImage.setHierarchy(FrescoUtils
                    .createRoundedHierarchyWithRadius(leftImage.getContext(), 0.f,
                            R.drawable.default_image));
            rightImage = (XAADraweeView) itemView
                    .findViewById(R.id.iti_right_treasure_img);
            rightImage.setHierarchy(FrescoUtils
                    .createRoundedHierarchyWithRadius(rightImage.getContext(), 0.f,
                            R.drawable.default_image));
            leftDescription = (TextView) itemView
                    .findViewById(R.id.iti_left_treasure_description);
            rightDescription = (TextView) itemView
                    .findViewById(R.id.iti_right_treasure_description);
            leftFlagLayout = (RelativeLayout) itemView
                    .findViewById(R.id.iti_flag_left_layout);
            leftFlagText = (TextView) itemView
                    .findViewById(R.id.iti_flag_left_tv);
            rightFlagLayout = (RelativeLayout) itemView
                    .findViewById(R.id.iti_flag_right_layout);
            rightFlagText = (TextView) itemView
                    .findViewById(R.id.iti_flag_right_tv);

            leftFirstLayout = (RelativeLayout) itemView.findViewById(R.id.iti_first_left_layout);
            rightFirstLayout = (RelativeLayout) itemView.findViewById(R.id.iti_first_right_layout);
            //2.“许愿”状态View
            leftScheduleInfo = (TextView) itemView
                    .findViewById(R.id.iti_left_schedule_info);
            rightScheduleInfo = (TextView) itemView
                    .findViewById(R.id.iti_right_schedule_info);
            leftScheduleBar = (ProgressBar) itemView
                    .findViewById(R.id.iti_left_schedule_bar);
            rightScheduleBar = (ProgressBar) itemView
                    .findViewById(R.id.iti_right_schedule_bar);
            leftWishingButton = (TextView) itemView
                    .findViewById(R.id.iti_left_wishing_btn);
            rightWishingButton = (TextView) itemView
                    .findViewById(R.id.iti_right_wishing_btn);

            leftSecondLayout = (RelativeLayout) itemView.findViewById(R.id.iti_second_left_layout);
            rightSecondLayout = (RelativeLayout) itemView.findViewById(R.id.iti_second_right_layout);
            //3."待开奖“状态View
            leftLuckyName = (TextView) itemView
                    .findViewById(R.id.iti_left_lucky_name);
            rightLuckyName = (TextView) itemView
                    .findViewById(R.id.iti_right_lucky_name);
            leftWishingNum = (TextView) itemView
                    .findViewById(R.id.iti_left_wishing_num);
            rightWishingNum = (TextView) itemView
                    .findViewById(R.id.iti_right_wishing_num);
            leftLotteryTime = (TextView) itemView
                    .findViewById(R.id.iti_left_lottery_time);
            rightLotteryTime = (TextView) itemView
                    .findViewById(R.id.iti_left_right_time);

            leftThirdLayout = (RelativeLayout) itemView.findViewById(R.id.iti_third_left_layout);
            rightThirdLayout = (RelativeLayout) itemView.findViewById(R.id.iti_third_right_layout);
            // 4."倒计时"状态View
            leftTimeInfo = (TextView) itemView
                    .findViewById(R.id.iti_left_time_info);
            rightTimeInfo = (TextView) itemView
                    .findViewById(R.id.iti_right_time_info);


            // 底部分隔线
            bottomLine = itemView.findViewById(R.id.iti_bottom_line);
        }
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only this class's ViewHolder is filled; any other holder is left as it is.
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            //复用view之前撤销掉key
            if (holder.leftTimeInfo.getTag(R.string.treasure_time_tag) != null) {
                int key = (Integer) holder.leftTimeInfo.getTag(R.string.treasure_time_tag);
                // The old key is dropped only if the map still points at this same TextView; if
                // another holder has since taken that key, its entry stays.
                if (visibleTimeViews.get(key) == holder.leftTimeInfo) {
                    visibleTimeViews.remove(key);
                }
            }

            if (holder.rightTimeInfo.getTag(R.string.treasure_time_tag) != null) {
                int key = (Integer) holder.rightTimeInfo.getTag(R.string.treasure_time_tag);
                if (visibleTimeViews.get(key) == holder.rightTimeInfo) {
                    visibleTimeViews.remove(key);
                }
            }


            // The plain tag stores the remaining time at bind time, or an empty string when none
            // is known; the keyed tag set next is what the tick reads. Example: row 3 uses keys 6
            // and 7.
            if (remainingTimes.get(position * 2) == null) {
                holder.leftTimeInfo.setTag("");
            } else {
                holder.leftTimeInfo.setTag(remainingTimes.get(position * 2));
            }
            holder.leftTimeInfo.setTag(R.string.treasure_time_tag, Integer.valueOf(position * 2));

            if (remainingTimes.get(position * 2 + 1) == null) {
                holder.rightTimeInfo.setTag("");
            } else {
                holder.rightTimeInfo.setTag(remainingTimes.get(position * 2 + 1));
            }

            holder.rightTimeInfo.setTag(R.string.treasure_time_tag, Integer.valueOf(position * 2 + 1));

            // get(0) needs every row to hold at least one card; an empty row throws here.
            final TreasureInfo leftInfo = treasureRows.get(position).get(0);
            final TreasureInfo rightInfo = (treasureRows.get(position).size() > 1) ? treasureRows
                    .get(position).get(1) : null;

            //许愿状态判断

            switch (leftInfo.goodsWishStatus) {
                // Status 1 shows the progress panel, 2 the winner panel and 3 the countdown panel;
                // only status 3 registers the time view for ticking.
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
                    synchronized (visibleTimeViews) {
                        visibleTimeViews.put(position * 2, holder.leftTimeInfo);
                    }
                    break;
            }

            inflatleftLayoutData(leftInfo, holder);
            if (rightInfo != null) {
                // With a right card the bottom line is given the full screen width, with only a
                // left card half of it.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams();
                layoutParams.width = Tools.getScreenSize(context).x;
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

                        synchronized (visibleTimeViews) {
                            visibleTimeViews.put(position * 2 + 1, holder.rightTimeInfo);
                        }
                        break;
                }
                inflatrightLayoutData(rightInfo, holder);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams();
                layoutParams.width = Tools.getScreenSize(context).x / 2;
                // INVISIBLE rather than GONE keeps the right half's space in the row.
                holder.rightLayout.setVisibility(View.INVISIBLE);
            }


            // Tapping a card opens TreasureDetailActivity with that card's goodFight and goodId.
            holder.leftLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (leftInfo != null) {
                        Intent intent = new Intent(context, TreasureDetailActivity.class);
                        intent.putExtra("goods_fight_id", leftInfo.goodFight);
                        intent.putExtra("goods_id", leftInfo.goodId);
                        context.startActivity(intent);
                    }
                }
            });
            final TreasureInfo rightInfoCapture = rightInfo;
            holder.rightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (rightInfoCapture != null) {
                        Intent intent = new Intent(context, TreasureDetailActivity.class);
                        intent.putExtra("goods_fight_id", rightInfoCapture.goodFight);
                        intent.putExtra("goods_id", rightInfoCapture.goodId);
                        context.startActivity(intent);
                    }
                }
            });


            // The wish button opens the same screen and also sets show_keybord to true.
            holder.leftWishingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, TreasureDetailActivity.class);
                    intent.putExtra("goods_fight_id", leftInfo.goodFight);
                    intent.putExtra("goods_id", leftInfo.goodId);
                    intent.putExtra("show_keybord", true);
                    context.startActivity(intent);

                }
            });


            holder.rightWishingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, TreasureDetailActivity.class);
                    intent.putExtra("goods_fight_id", rightInfoCapture.goodFight);
                    intent.putExtra("goods_id", rightInfoCapture.goodId);
                    intent.putExtra("show_keybord", true);
                    context.startActivity(intent);

                }
            });


        }
    }

    private void inflatleftLayoutData(TreasureInfo leftInfo, ViewHolder holder) {
        holder.leftImage.setImageURI(Uri.parse(leftInfo.goodsPic));
        holder.leftDescription.setText(leftInfo.goodsName);

        // The flag banner shows only for a non-empty goodsFlagLabel; otherwise it is GONE and
        // takes no space.
        if (StringUtils.isNotEmpty(leftInfo.goodsFlagLabel)) {
            holder.leftFlagLayout.setVisibility(View.VISIBLE);
            holder.leftFlagText.setText(leftInfo.goodsFlagLabel);
        } else {
            holder.leftFlagLayout.setVisibility(View.GONE);
        }
        switch (leftInfo.goodsWishStatus) {
            case 1:
                int percent = 0;
                if (leftInfo.needNum > 0) {
                    // Integer percentage, truncated: 37 of 120 gives 3700 / 120 = 30; a needNum of
                    // 0 or less leaves 0 and avoids dividing by zero.
                    percent = leftInfo.currentNum * 100 / leftInfo.needNum;
                }

                SpannableString scheduleinfo = new SpannableString(String.format("许愿进度：%d%%", percent));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                // The prefix 许愿进度： is 5 characters, so the pink span starts at index 5 and covers
                // the number and the percent sign.
                scheduleinfo.setSpan(foregroundColorSpan, 5, scheduleinfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftScheduleInfo.setText(scheduleinfo);
                holder.leftScheduleBar.setProgress(percent);
                break;
            case 2:
                SpannableString luckyName = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(leftInfo.luckyerAiaiNum, leftInfo.luckyerName)));
                ForegroundColorSpan luckyNameColor = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                // The prefix 幸运儿： is 4 characters, so only the name is pink.
                luckyName.setSpan(luckyNameColor, 4, luckyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftLuckyName.setText(luckyName);

                SpannableString wishNum = new SpannableString(String.format("许愿：%s人次", leftInfo.wishCount));
                ForegroundColorSpan wishNumColor = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                // Starting at 3 skips 许愿：, and ending at length - 2 leaves the trailing 人次
                // unpainted, so only the count is pink.
                wishNum.setSpan(wishNumColor, 3, wishNum.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftWishingNum.setText(wishNum);

                holder.leftLotteryTime.setText("开奖：" + leftInfo.lotteryTime);
                break;
            case 3:

                // cuontDownTiem is multiplied by 1000, seconds to milliseconds, for the first text
                // shown before any tick rewrites it.
                holder.leftTimeInfo.setText(Tools.formatMillisToTime(Long.valueOf(leftInfo.cuontDownTiem * 1000L)));
                break;
            default:
                break;
        }
    }

    /**
     * Fills the right card the same way inflatleftLayoutData fills the left, with the same
     * percentage rule and span offsets, using the right-side views.
     */
    private void inflatrightLayoutData(TreasureInfo rightInfo, ViewHolder holder) {
        if (StringUtils.isNotEmpty(rightInfo.goodsFlagLabel)) {
            holder.rightFlagLayout.setVisibility(View.VISIBLE);
            holder.rightFlagText.setText(rightInfo.goodsFlagLabel);
        } else {
            holder.rightFlagLayout.setVisibility(View.GONE);
        }
        holder.rightImage.setImageURI(Uri.parse(rightInfo.goodsPic));
        holder.rightDescription.setText(rightInfo.goodsName);

        switch (rightInfo.goodsWishStatus) {
            case 1:
                int percent = 0;
                if (rightInfo.needNum > 0) {
                    percent = rightInfo.currentNum * 100 / rightInfo.needNum;
                }

                // Same 5-character prefix as on the left, so the span again starts at index 5.
                SpannableString scheduleinfo = new SpannableString(String.format("许愿进度：%d%%", percent));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                scheduleinfo.setSpan(foregroundColorSpan, 5, scheduleinfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightScheduleInfo.setText(scheduleinfo);
                holder.rightScheduleBar.setProgress(percent);
                break;
            case 2:
                SpannableString luckyName = new SpannableString(String.format("幸运儿：%s", NicknameRemarkManager.getInstance().getRemarkName(rightInfo.luckyerAiaiNum, rightInfo.luckyerName)));
                ForegroundColorSpan luckyNameColor = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                luckyName.setSpan(luckyNameColor, 4, luckyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightLuckyName.setText(luckyName);

                SpannableString wishNum = new SpannableString(String.format("许愿：%s人次", rightInfo.wishCount));
                ForegroundColorSpan wishNumColor = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
                wishNum.setSpan(wishNumColor, 3, wishNum.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightWishingNum.setText(wishNum);

                holder.rightLotteryTime.setText("开奖：" + rightInfo.lotteryTime);
                break;
            case 3:
                // Seconds scaled to milliseconds, as for the left card.
                holder.rightTimeInfo.setText(Tools.formatMillisToTime(Long.valueOf(rightInfo.cuontDownTiem * 1000L)));
                break;
            default:
                break;
        }
    }

}
