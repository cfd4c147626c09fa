/*
 * Provides helpers shared by activities in this module. It builds an avatar download URL from a
 * comma-separated list and shows a low-balance prompt that opens the recharge screen. Each tip
 * helper shows a QMUITipDialog, posts a runnable on the window's decor view that dismisses it 1500
 * ms later, and registers an activity finish listener that removes that runnable. Two variants
 * also finish the activity when the tip is dismissed. All four tip helpers do nothing once the
 * activity is destroyed.
 */
package com.lanririo.guimi.ui.sm.smUIUtil;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.net.ParamsUtils;

public class SmUITool {

    /**
     * Null or empty input gives an empty string; otherwise only the part before the first comma is
     * used, so "a.jpg,b.jpg" becomes Define.downloadPicPathUrl + "a.jpg" with the common query
     * appended.
     */
    public static String getAvartarUrl(String avartar) {
        String avartarUrl = "";
        if (!TextUtils.isEmpty(avartar)) {
            String[] avartars = avartar.split(",");
            avartarUrl = ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + avartars[0]);
        }
        return avartarUrl;
    }

    /**
     * 提示余额不足 并打开充值中心
     */
    public static void showInsufficientBalanceDialog(Context mContext) {
        // Cancel runs no code; confirm starts RechargeCenterActivity with a "source" extra taken
        // from the give_gifts string resource.
        ComDialog dialog = new ComDialog(mContext,
                "余额不足",
                "您的账户余额不足，是否充值?",
                0,
                mContext.getResources().getString(R.string.dialog_cancel),
                "充值",
                true);
        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                // 取消
            }

            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(mContext, RechargeCenterActivity.class);
                intent.putExtra("source", mContext.getResources().getString(R.string.give_gifts));
                mContext.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 展示错误信息, 提示框消失后finish当前页面
     */
    public static void showActivityErrorMsg(BaseActivity activity, String message) {
        // Skipped entirely once the activity is destroyed, so no dialog, timer or listener is set
        // up.
        if (!activity.isDestroyed()) {
            QMUITipDialog supportErrorTipDialog = new QMUITipDialog.Builder(activity)
                    .setIconType(3)
                    .setTipWord(message)
                    .create();
            supportErrorTipDialog.show();
            // The activity is finished whenever the tip goes away, normally when the timer
            // dismisses it; the check skips finish() if the activity is already destroyed.
            supportErrorTipDialog.setOnDismissListener(dialog -> {
                if (!activity.isDestroyed()) {
                    activity.finish();
                }
            });

            Runnable showTipRunnable = () -> {
                try {
                    supportErrorTipDialog.dismiss();
                } catch (Exception e) {
                    // ignore
                }
            };

            activity.setFinishListener(() -> {
                activity.getWindow().getDecorView().removeCallbacks(showTipRunnable);
            });

            // The runnable dismisses the tip 1500 ms after it is shown. The finish listener
            // registered above removes it from the decor view's queue, so it does not fire after
            // the activity finishes, as long as BaseActivity calls that listener.
            activity.getWindow().getDecorView().postDelayed(showTipRunnable, 1500);
        }
    }

    /**
     * 显示状态提示框
     */
    public static void showActivityResultTipMsg(BaseActivity activity, String message) {
        // Same timed tip as showActivityErrorMsg but with a different icon type and no dismiss
        // listener, so the activity stays open.
        if (!activity.isDestroyed()) {
            QMUITipDialog supportErrorTipDialog = new QMUITipDialog.Builder(activity)
                    .setIconType(2)
                    .setTipWord(message)
                    .create();
            supportErrorTipDialog.show();

            Runnable showTipRunnable = () -> {
                try {
                    supportErrorTipDialog.dismiss();
                } catch (Exception e) {
                    // ignore
                }
            };

            activity.setFinishListener(() -> {
                activity.getWindow().getDecorView().removeCallbacks(showTipRunnable);
            });

            activity.getWindow().getDecorView().postDelayed(showTipRunnable, 1500);
        }
    }

    /**
     * 显示状态提示框
     */
    public static void showActivityWarningTipMsg(BaseActivity activity, String message) {
        // Same flow as showActivityResultTipMsg with a different icon type.
        if (!activity.isDestroyed()) {
            QMUITipDialog supportErrorTipDialog = new QMUITipDialog.Builder(activity)
                    .setIconType(4)
                    .setTipWord(message)
                    .create();
            supportErrorTipDialog.show();

            Runnable showTipRunnable = () -> {
                try {
                    supportErrorTipDialog.dismiss();
                } catch (Exception e) {
                    // ignore
                }
            };

            activity.setFinishListener(() -> {
                activity.getWindow().getDecorView().removeCallbacks(showTipRunnable);
            });

            activity.getWindow().getDecorView().postDelayed(showTipRunnable, 1500);
        }
    }

    /**
     * 展示结果提示信息, 并finish当前页面
     */
    public static void showActivityResultTipMsgAndFinish(BaseActivity activity, String message) {
        if (!activity.isDestroyed()) {
            QMUITipDialog supportErrorTipDialog = new QMUITipDialog.Builder(activity)
                    .setIconType(2)
                    .setTipWord(message)
                    .create();
            // The listener is attached before show(), so the activity finishes once the tip is
            // dismissed, normally by the 1500 ms timer below.
            supportErrorTipDialog.setOnDismissListener(dialog -> {
                if (!activity.isDestroyed()) {
                    activity.finish();
                }
            });
            supportErrorTipDialog.show();

            Runnable showTipRunnable = () -> {
                try {
                    supportErrorTipDialog.dismiss();
                } catch (Exception e) {
                    // ignore
                }
            };

            activity.setFinishListener(() -> {
                activity.getWindow().getDecorView().removeCallbacks(showTipRunnable);
            });

            activity.getWindow().getDecorView().postDelayed(showTipRunnable, 1500);
        }
    }
}
