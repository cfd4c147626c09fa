/*
 * Shows the logged-in user's head image, nickname, signature and age, and opens the matching
 * editor when a row is tapped. The fields are filled in onResume rather than onCreate, so whatever
 * the cached AccountInfo holds is shown again each time the user returns from an editor.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.widget.XAADraweeView;

/**
 * 我的资料：头像、昵称、签名、年龄，点各项进入对应的修改页
 */
public class PersonalInfoActivity extends BaseActionBarActivity implements View.OnClickListener {
    private XAADraweeView headView;
    private TextView nicknameText;
    private TextView signatureText;
    private TextView ageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.personal_info);
        getTitleBar().getLeftButton().setOnClickListener(this);
        headView = (XAADraweeView) findViewById(R.id.api_head);
        nicknameText = (TextView) findViewById(R.id.api_nickname);
        signatureText = (TextView) findViewById(R.id.api_signature);
        ageText = (TextView) findViewById(R.id.api_age);
        findViewById(R.id.api_head_layout).setOnClickListener(this);
        findViewById(R.id.api_nickname_layout).setOnClickListener(this);
        findViewById(R.id.api_signature_layout).setOnClickListener(this);
        findViewById(R.id.api_age_layout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountInfo account = AccountHandler.getInstance().getLoginUser();
        // An empty face URL leaves the current image in place rather than clearing it.
        if (!TextUtils.isEmpty(account.getFaceUrl())) {
            headView.setImageURI(Uri.parse(account.getFaceUrl()));
        }
        nicknameText.setText(account.getNickName());
        // A null or empty signature shows the no_signature text instead.
        signatureText.setText(TextUtils.isEmpty(account.getSignature()) ? getString(R.string.no_signature) : account.getSignature());
        ageText.setText(account.getAge());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.api_head_layout:
                startActivity(new Intent(this, HeadActivity.class));
                break;
            case R.id.api_nickname_layout:
                // The "action" extra tells ProfileEditActivity which field to edit: "nickname",
                // "signature" or "age".
                startActivity(new Intent(this, ProfileEditActivity.class).putExtra("action", "nickname"));
                break;
            case R.id.api_signature_layout:
                startActivity(new Intent(this, ProfileEditActivity.class).putExtra("action", "signature"));
                break;
            case R.id.api_age_layout:
                startActivity(new Intent(this, ProfileEditActivity.class).putExtra("action", "age"));
                break;
            // Only the title bar's back button reaches this branch.
            default:
                finish();
                break;
        }
    }
}
