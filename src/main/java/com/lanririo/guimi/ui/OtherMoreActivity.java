/*
 * The "more" page for another user's profile. The Userinfo that buildIntent stores under
 * "user_info_key" is read in onCreate and passed on unchanged to the remark editor or to the
 * single-chat settings screen.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.Userinfo;

/**
 * 他人资料页的“更多”：设置备注、聊天设置
 */
public class OtherMoreActivity extends BaseActionBarActivity implements View.OnClickListener {
    private Userinfo userInfo;

    public static Intent buildIntent(Context context, Userinfo userInfo) {
        Intent intent = new Intent(context, OtherMoreActivity.class);
        // The Userinfo must be Parcelable, since onCreate reads it back with getParcelableExtra
        // under the same key.
        intent.putExtra("user_info_key", userInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_more);
        // Null when the screen was started without this extra; it is passed on as is either way.
        userInfo = getIntent().getParcelableExtra("user_info_key");
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.wl_more);
        getTitleBar().getLeftButton().setOnClickListener(this);
        findViewById(R.id.aom_remark_layout).setOnClickListener(this);
        findViewById(R.id.aom_chat_setting_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aom_remark_layout:
                startActivity(ProfileEditActivity.buildIntent(this, userInfo, 11));
                break;
            case R.id.aom_chat_setting_layout:
                // The chat settings screen receives the user under the same "user_info_key" extra.
                startActivity(new Intent(this, SingleChatSettingActivity.class).putExtra("user_info_key", userInfo));
                break;
            // Only the title bar's back button reaches this branch.
            default:
                finish();
                break;
        }
    }
}
