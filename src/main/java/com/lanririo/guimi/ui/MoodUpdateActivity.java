/*
 * Lets the logged-in user edit their mood: the field is filled from the cached AccountInfo, and
 * the title-bar save button sends the trimmed text to the server through UserProcessor. Only a
 * response with ret 0 updates the cached account, returns RESULT_OK and closes the screen. Any
 * other ret, or a failed request, shows ErrorProcessor's message and leaves the screen open for
 * another try.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;

import cz.msebera.android.httpclient.Header;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 修改我的心情：保存到服务器后更新本地登录用户的心情
 */
public class MoodUpdateActivity extends BaseActionBarActivity {
    private EditText moodEdit;
    private UserProcessor userProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_update);
        userProcessor = new UserProcessor(this);
        moodEdit = (EditText) findViewById(R.id.amu_input);
        // A logged-in user is a precondition, because the result is used directly.
        AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();
        if (!TextUtils.isEmpty(loginUser.getMood())) {
            moodEdit.setText(loginUser.getMood());
            // Places the cursor after the existing text so that typing appends to it.
            moodEdit.setSelection(moodEdit.getText().length());
        }
        getTitleBar().display(4);
        getTitleBar().getTitleText().setText(R.string.my_mood);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setText(R.string.save);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a mood of only spaces is sent as empty; an empty mood is still sent.
                final String mood = moodEdit.getText().toString().trim();
                // The form fields sent with the request; mood is the only one.
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("mood", mood);
                userProcessor.updateUserInfo(new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // A response without ret reads as -1 and counts as a failure. For example,
                        // {"ret":0} saves, while {"ret":3} or {} shows the error.
                        if (response.optInt("ret", -1) == 0) {
                            // Uses the text captured at click time, so edits made while the
                            // request was running don't reach the cache.
                            AccountHandler.getInstance().getLoginUser().setMood(mood);
                            // RESULT_OK tells the caller that the mood changed.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(MoodUpdateActivity.this, ErrorProcessor.getErrorMessage(MoodUpdateActivity.this, response), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Covers HTTP error codes and network failures; the screen stays open.
                        Toast.makeText(MoodUpdateActivity.this, ErrorProcessor.getErrorMessage(MoodUpdateActivity.this, statusCode, throwable, errorResponse), Toast.LENGTH_SHORT).show();
                    }
                }, AccountHandler.getInstance().getAccessToken(), params);
            }
        });
    }
}
