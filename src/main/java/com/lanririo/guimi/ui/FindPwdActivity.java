/*
 * Lets the user choose how to recover a password. The phone button opens FindPwdByPhoneActivity
 * and the email button opens FindPwdByEmailActivity. In both cases this chooser finishes itself,
 * so backing out of the chosen screen skips it. The title bar's left button simply closes the
 * screen.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.TitleBar;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar titleBar;
    private Button phoneButton;
    private Button emailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_find_pwd);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.display(2);
        titleBar.getTitleText().setText(R.string.find_pwd);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneButton = (Button) findViewById(R.id.phone);
        emailButton = (Button) findViewById(R.id.email);

        phoneButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the phone and email buttons use this listener, since the back button has its own.
        // Each branch launches its screen first and then finishes this one.
        switch (v.getId()) {
            case R.id.phone:
                Intent intent = new Intent(this,FindPwdByPhoneActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.email:
                Intent intent2 = new Intent(this,FindPwdByEmailActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }



}
