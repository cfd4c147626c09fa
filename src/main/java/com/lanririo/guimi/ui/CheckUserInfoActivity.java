/*
 * On creation, sets the title bar to display mode 4 and then opens a dialog asking the user to
 * bind a phone number. Cancelling the dialog starts the main screen. Confirming starts the phone
 * binding screen with a flag that marks this page as the origin.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.ComDialog;

/**
 * Description: 弹出选择对话框,提示用户去补充完善个人信息!
 */

public class CheckUserInfoActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_userinfo);
        initTitleBar();
        // The dialog opens as soon as the layout is set, so this page offers nothing else to the
        // user.
        showDialogWhenUserNoBindPhone();
    }

    private void initTitleBar() {
        getTitleBar().display(4);
    }

    private void showDialogWhenUserNoBindPhone() {
        String title = getString(R.string.bind_phone_number);
        String content = getString(R.string.bind_phone_number_tip);
        ComDialog comDialog = new ComDialog(this, title, content,
                0, true);
        comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                goToMainActivity();
            }

            @Override
            public void onConfirmClick() {
                goToBindPhoneActivity();
            }

        });
        comDialog.show();
    }

    private void goToMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }

    private void goToBindPhoneActivity() {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        // The extra tells the binding screen it was opened from this check page, so the key must
        // match what that screen reads.
        intent.putExtra("from_checkinfo_page", true);
        startActivity(intent);
    }

}
