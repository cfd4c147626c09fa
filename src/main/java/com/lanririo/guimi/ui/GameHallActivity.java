/*
 * Undercover game lobby with exit, rules, voice mode and text mode buttons. Both mode buttons
 * require complete account info first, and fast repeated taps are ignored. The chosen mode is
 * passed to the room screen as game_model_key.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;

/**
 * 游戏大厅
 */
public class GameHallActivity extends BaseActivity {
    @BindView(R.id.exit_tx)
    TextView exitTx;
    @BindView(R.id.rule_tx)
    TextView ruleTx;
    @BindView(R.id.txt_btn)
    TextView txtBtn;
    @BindView(R.id.voice_btn)
    TextView voiceBtn;
    /**
     * Built once when the instance is created, from whatever Define.apiBaseUrl holds at that
     * moment.
     */
    public final String helpUrl = Define.apiBaseUrl + "/static/Help/UndercoverHelp.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so that the status bar style is in place when the layout is
        // inflated.
        Tools.setTransparentStatusBar(this);
        setContentView(R.layout.activity_game_hall);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Point point = Tools.getScreenSize(this);
        RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) voiceBtn.getLayoutParams();
        // The voice button sits 37% of the screen height from the top. Multiplying before dividing
        // keeps integer precision: a 1920 px height gives 71040 / 100 = 710.
        headLayoutParams.topMargin = point.y * 37 / 100;
    }

    @OnClick({R.id.exit_tx, R.id.rule_tx, R.id.voice_btn, R.id.txt_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exit_tx:
                finish();
                break;
            case R.id.rule_tx:
                Intent intent = new Intent(GameHallActivity.this, H5Activity.class);
                intent.putExtra("title", "规则");
                intent.putExtra("to_url", helpUrl);
                startActivity(intent);
                break;
            case R.id.voice_btn:
                // When the profile is incomplete, checkInfoComplete handles it and no room is
                // opened on this tap.
                if (!AccountHandler.getInstance().isInfoComplete()) {
                    AccountHandler.getInstance().checkInfoComplete(GameHallActivity.this);
                } else {
                    // Stops a double tap from opening two room screens.
                    if (!Utils.isFastDoubleClick()) {
                        Intent intentVoice = new Intent(GameHallActivity.this, UndercoverRoomActivity.class);
                        // UndercoverRoomActivity reads game_model_key: 1 selects voice mode, and
                        // txt_btn passes 2 for text mode.
                        intentVoice.putExtra("game_model_key", 1); // 语音
                        startActivity(intentVoice);
                    }
                }
                break;
            case R.id.txt_btn:
                if (!AccountHandler.getInstance().isInfoComplete()) {
                    AccountHandler.getInstance().checkInfoComplete(GameHallActivity.this);
                } else {
                    if (!Utils.isFastDoubleClick()) {
                        Intent intentText = new Intent(GameHallActivity.this, UndercoverRoomActivity.class);
                        intentText.putExtra("game_model_key", 2); // 文字
                        startActivity(intentText);
                    }
                }
                break;
        }
    }
}
