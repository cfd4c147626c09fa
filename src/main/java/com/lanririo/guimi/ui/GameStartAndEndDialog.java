/*
 * A dialog that shows one of two images with a window animation style, then dismisses itself 1200
 * ms after each show(). setShowModel stores the mode and updates the image right away. Because of
 * that, it needs the image view bound by onCreate.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.BaseDialog;

public class GameStartAndEndDialog extends BaseDialog {

    /**
     * It calls initView immediately, so it must come after the first show(); before that, img is
     * null.
     */
    public void setShowModel(int showModel) {
        this.showModel = showModel;
        initView();
    }

    @BindView(R.id.img)
    ImageView img;

    private int showModel;


    public GameStartAndEndDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_start_end);
        ButterKnife.bind(this);
        getWindow().setWindowAnimations(R.style.Game_ani_dialog_style);
    }

    /**
     * 0 selects the start icon and 1 selects the end icon. Any other value leaves whatever image
     * is already set.
     */
    void initView() {
        switch (showModel) {
            case 0:
                img.setImageResource(R.drawable.icon_game_start);
                break;
            case 1:
                img.setImageResource(R.drawable.icon_game_end);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The delayed dismiss is posted on the image view, so it runs on the UI thread 1.2 s after
        // each show.
        img.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1200);
    }
}
