/*
 * A full-screen dialog with a tip text, an exit text that forwards clicks to an optional listener,
 * and three dots that animate as a loading indicator. onCreate binds the views and builds the
 * Handler that drives the dots. show() resets the counter and starts a self-reposting 500 ms
 * message loop. dismiss() clears the queued messages, which stops the loop. The dots cycle through
 * one, two and three visible.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.BaseDialog;

public class GameReconnectedDialog extends BaseDialog {

    @BindView(R.id.reconnet_exit_tx)
    TextView reconnetExitTx;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.white_point_1)
    View whitePoint1;
    @BindView(R.id.white_point_2)
    View whitePoint2;
    @BindView(R.id.white_point_3)
    View whitePoint3;

    /**
     * The listener may stay null; onViewClicked checks for null before calling it.
     */
    public void setListener(ExitButtonClickListener listener) {
        this.exitButtonClickListener = listener;
    }

    ExitButtonClickListener exitButtonClickListener;

    public GameReconnectedDialog(Context context) {
        super(context);
    }


    /**
     * The tip view is bound only in onCreate, which runs on the first show(), so calling this
     * before that throws a NullPointerException.
     */
    public void setTip(String tip) {
        this.tip.setText(tip);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss() before onCreate has run; passing a null token removes
        // every pending message, so no further frame is posted.
        if (dotHandler != null) {
            dotHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_reconnect);
        ButterKnife.bind(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The no-argument Handler binds to the looper of the thread running onCreate, the UI
        // thread, so handleMessage may touch the views directly.
        dotHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The counter increments before it is drawn, so from a reset to 0 the first frame
                // is 1 (two dots), then 2 (three dots), then 3 wraps to 0 (one dot).
                dotIndex++;
                if (dotIndex >= 3) {
                    dotIndex = 0;
                }
                switch (dotIndex) {
                    case 0:
                        whitePoint1.setVisibility(View.VISIBLE);
                        whitePoint2.setVisibility(View.INVISIBLE);
                        whitePoint3.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        whitePoint1.setVisibility(View.VISIBLE);
                        whitePoint2.setVisibility(View.VISIBLE);
                        whitePoint3.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        whitePoint1.setVisibility(View.VISIBLE);
                        whitePoint2.setVisibility(View.VISIBLE);
                        whitePoint3.setVisibility(View.VISIBLE);
                        break;
                }
                // Each frame posts the next one, so the loop runs until dismiss() removes the
                // pending message.
                dotHandler.sendEmptyMessageDelayed(0, 500);
            }
        };
    }

    @OnClick(R.id.reconnet_exit_tx)
    public void onViewClicked() {
        if (exitButtonClickListener != null) {
            exitButtonClickListener.onExitButtonClick();
        }
    }

    int dotIndex = 0;

    Handler dotHandler;

    public interface ExitButtonClickListener {
        void onExitButtonClick();
    }

    @Override
    public void show() {
        // super.show() triggers onCreate on the first show, so dotHandler exists by the time the
        // first frame is posted.
        super.show();
        dotIndex = 0;
        dotHandler.sendEmptyMessageDelayed(0, 500);
    }
}
