/*
 * Dialog-style prompt that asks the user to complete their profile. One button opens
 * CompleteUserInfoActivity and closes the prompt; the other just closes it.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanririo.guimi.R;

public class FillInfoDialogActivity extends BaseActivity {

    Button cancelButton;
    private Button completeInfoButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_info_dialog);


        completeInfoButton = (Button) findViewById(R.id.button);
        completeInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FillInfoDialogActivity.this,CompleteUserInfoActivity.class);
                startActivity(intent);
                // Finishing after the launch means going back from the profile screen does not
                // show this prompt again.
                finish();
            }
        });
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Touches outside the window do not close it, so the user has to press one of the two
        // buttons or go back.
        setFinishOnTouchOutside(false);
    }
}
