/*
 * Shows an insufficient-balance dialog with the routed msg as its body, over a screen with no
 * layout of its own. The recharge button opens RechargeCenterActivity tagged with the voice-call
 * source, and any dismissal of the dialog finishes the activity.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.sm.dialog.SmCustomizeDialog;

@Route(path = "/sm/insufficient_balance")
public class SmCallInsufficientBalanceActivity extends BaseActivity {
    @Autowired
    public String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // msg must be injected before the dialog is built, because content(msg) reads it.
        ARouter.getInstance().inject(this);
        showInsufficientBalanceDialog();
    }


    /**
     * 显示余额不足的提示框
     */
    private void showInsufficientBalanceDialog() {
        SmCustomizeDialog smCustomizeDialog = new SmCustomizeDialog.Builder(this)
                .title("余额不足")
                .content(msg)
                .leftBtnStr(getString(R.string.dialog_cancel))
                .rightBtnStr(getString(R.string.dialog_recharge))
                .rightBtnClickListener(() -> {
                    Intent intent = new Intent(this, RechargeCenterActivity.class);
                    intent.putExtra("source", getString(R.string.hx_voice_call));
                    startActivity(intent);
                }).build();
        // Ties the activity's lifetime to the dialog: once the dialog is dismissed, the screen
        // closes.
        smCustomizeDialog.setOnDismissListener(dialog -> finish());
        smCustomizeDialog.show();
    }
}
