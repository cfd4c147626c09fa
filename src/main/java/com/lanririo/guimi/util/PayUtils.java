/*
 * Shows an insufficient-balance dialog whose confirm button opens RechargeCenterActivity and whose
 * cancel handler does nothing further.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.Intent;

import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.widget.ComDialog;

public class PayUtils {
    public static void showInsufficientBalanceDialog(final Context context) {
        ComDialog dialog = new ComDialog(context, "余额不足", "您的爱爱豆余额不足，是否充值？", 0, "我知道了", "充值", true);
        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                // The listener captures the context passed in and uses it to start the recharge
                // screen.
                Intent intent = new Intent(context, RechargeCenterActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }
}
