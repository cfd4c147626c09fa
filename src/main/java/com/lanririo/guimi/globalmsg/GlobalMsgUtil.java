/*
 * Runs one background consumer of global messages and turns what it delivers into broadcasts with
 * the action com.lanririo.guimi.globalmsg. When a message arrives the broadcast carries has_msg
 * true and the GlobalMsg under msg; when the consumer reports empty it carries has_msg false.
 * pauseConsume and resumeConsume only toggle that consumer and do nothing before startConsume. The
 * two animation builders work out a slide duration from the message speed and store it in
 * DataCache, so a later message with speed 0 reuses the last stored duration.
 */
package com.lanririo.guimi.globalmsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.lanririo.guimi.DataCache;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GlobalMsg;

import java.util.List;

public class GlobalMsgUtil {

    /**
     * Set once by startConsume and never cleared in this class, so only the first call starts a
     * thread, and its Context is the one every later broadcast uses.
     */
    private static ConsumeThread consumeThread;

    public static void startConsume(final Context context) {
        if (consumeThread != null) {
            LogUtils.info("GlobalMsgUtil", "GlobalMsgUtil 已启动消费线程");
            return;
        }

        LogUtils.info("GlobalMsgUtil", "GlobalMsgUtil 启动消费线程");

        consumeThread = new ConsumeThread();
        consumeThread.setPassThrough(true);
        consumeThread.setTakeAll(false);
        consumeThread.setBatchSize(1);
        consumeThread.setListener(new ConsumeThread.UseMessageListener() {
            @Override
            public void onMessages(List<Object> objectList) {
                LogUtils.info("GlobalMsgUtil", "GlobalMsg send global one msg broadcastReceiver");

                // Only the first element is read, which fits the batch size of 1 set above.
                Object object = objectList.get(0);
                GlobalMsg msg = (GlobalMsg)object;

                Intent intent = new Intent();
                intent.setAction("com.lanririo.guimi.globalmsg");
                intent.putExtra("has_msg", true);
                intent.putExtra("msg", msg);

                context.sendBroadcast(intent);
            }

            @Override
            public void onEmpty() {
                LogUtils.info("GlobalMsgUtil", "GlobalMsg send global null msg broadcastReceiver");

                Intent intent = new Intent();
                intent.setAction("com.lanririo.guimi.globalmsg");
                intent.putExtra("has_msg", false);
                context.sendBroadcast(intent);
            }
        });

        consumeThread.start();
    }

    public static void pauseConsume() {
        if (consumeThread != null) {
            consumeThread.setPaused(true);
        }
    }

    public static void resumeConsume() {
        if (consumeThread != null) {
            consumeThread.setPaused(false);
        }
    }

    /**
     * 创建滑动动画
     */
    @SuppressLint("NewApi")
    public static TranslateAnimation createSlideAnimation(Context ctx, GlobalMsg msg, int slideTextViewWidth) {
        // Start position is 220 dp converted to pixels, to the right of the view's origin.
        int globalMsgRefeshTextViewWidth = Tools.dpToPx(ctx, 220.0F);// 初始刷新控件宽度

        int slideTextViewWidthDp = Tools.pxToDp(ctx, slideTextViewWidth);

        /**
         * 控件滚动速度
         */
        int aniIntervalTime = DataCache.getInstance().getGlobalMsgAniIntervalTime();

        if (msg.msgAnimationSpeed != 0) {
            // Integer maths over the 220 dp start offset plus the text width in dp; e.g. a width
            // of 380 dp at speed 100 gives 1000 * 600 / 100 = 6000 ms.
            aniIntervalTime = 1000 * (220 + slideTextViewWidthDp) / msg.msgAnimationSpeed;
            DataCache.getInstance().setGlobalMsgAniIntervalTime(aniIntervalTime);

            LogUtils.info("GlobalMsgUtil", "GlobalMsg animation time = " + aniIntervalTime);
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(
                globalMsgRefeshTextViewWidth, 0 - slideTextViewWidth, 0, 0);
        translateAnimation.setDuration(aniIntervalTime);
        return translateAnimation;
    }


    /**
     * 创建滑动动画
     */
    public static TranslateAnimation createLinearSlideAnimation(Context
                                                                        ctx, GlobalMsg msg, int startWidth, int endWidth) {
        int startWidthDp = Tools.pxToDp(ctx, startWidth);
        int endWidthDp = Tools.pxToDp(ctx , endWidth);
        /**
         * 控件滚动速度
         */
        int aniIntervalTime = DataCache.getInstance().getGlobalMsgAniIntervalTime();

        if (msg.msgAnimationSpeed != 0) {
            // Same formula with startWidth + endWidth in dp; e.g. 300 dp + 200 dp at speed 50
            // gives 1000 * 500 / 50 = 10000 ms.
            aniIntervalTime = 1000 * (startWidthDp + endWidthDp) / msg.msgAnimationSpeed;
            DataCache.getInstance().setGlobalMsgAniIntervalTime(aniIntervalTime);
            LogUtils.info("GlobalMsgUtil", "GlobalMsg animation time = " + aniIntervalTime);
        }

        // Moves from endWidth to minus startWidth in pixels; the linear interpolator keeps the
        // speed constant instead of the default accelerate-decelerate easing.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                endWidth, -startWidth, 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(aniIntervalTime);
        return translateAnimation;
    }
}
