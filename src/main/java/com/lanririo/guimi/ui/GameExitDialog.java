/*
 * Shows a two-button exit prompt whose views are bound when the dialog is created. Cancel only
 * dismisses. Confirm dismisses and then calls the optional listener, so the caller decides what
 * exiting means.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.BaseDialog;

/**
 * 游戏退出提示Dialog
 */

public class GameExitDialog extends BaseDialog {
    @BindView(R.id.game_exit_cancel)
    TextView gameExitCancel;
    @BindView(R.id.game_exit_confirm)
    TextView gameExitConfirm;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;
    @BindView(R.id.button_layout)
    LinearLayout buttonLayout;
    @BindView(R.id.tip_txt)
    TextView tipTxt;

    /**
     * Optional; when it is null, confirm just dismisses.
     */
    OnConfirmClickListener confirmClickListener;

    public void setListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public GameExitDialog(Context context) {
        super(context);
    }

    /**
     * 设置提示内容
     */
    public void setTip(String tip) {
        // tipTxt is bound only in onCreate, which runs on the first show(), so calling this
        // earlier throws a NullPointerException.
        tipTxt.setText(tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_exit);
        // Must follow setContentView, because binding looks up the views in the layout just set.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.game_exit_cancel, R.id.game_exit_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.game_exit_cancel:
                // Cancel closes the dialog without notifying anyone.
                dismiss();
                break;
            case R.id.game_exit_confirm:
                // The dialog is dismissed before the callback, so the listener runs with the
                // dialog already closed.
                dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirmClick();
                }
                break;
        }
    }
}
