/*
 * Collects a feedback message and sends it to the server with the platform SDK level and the app
 * version name. In the same tap it also uploads any stored crash log. The title bar's left button
 * closes the screen, and its right button, labelled submit, starts the send; both go through
 * onClick. FeedBackHandler closes the screen when "ret" is zero and otherwise shows a message
 * built from the response. LogHandler deletes the local crash log file once its upload succeeds.
 * The progress dialog is shown before the feedback request and dismissed in
 * FeedBackHandler.onFinish.
 */
package com.lanririo.guimi.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.CrashHandler;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

//意见反馈
public class FeedbackActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Shown only for the feedback request; the crash log request never shows or dismisses it.
     */
    XAAProgressDialog progressDialog;
    IAccountProcessor accountProcessor;
    EditText feedbackInput;
    View feedbackContainer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.feedback);
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setText(R.string.submit);
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getRightButton().setOnClickListener(this);

        feedbackContainer = findViewById(R.id.feedback_container);
        // Tapping blank space around the input hides the soft keyboard; returning true consumes
        // the touch so nothing under the container reacts.
        this.feedbackContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                Utils.hideKeyboard(view);
                return true;
            }
        });

        feedbackInput = (EditText) findViewById(R.id.feedback);
        feedbackInput.setHint(R.string.please_describe_your_question);

        progressDialog = new XAAProgressDialog(this);
        accountProcessor = new AccountProcessor(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                // Trimming first means input of only spaces counts as empty and is rejected below.
                String feedback = feedbackInput.getText().toString().trim();
                if (TextUtils.isEmpty(feedback)) {
                    Toast.makeText(this, R.string.feedback_not_be_null, Toast.LENGTH_SHORT).show();
                    // Leaving the switch here skips the dialog and both requests.
                    break;
                }
                progressDialog.show();
              // The SDK level is sent as a decimal string, e.g. 23 becomes "23".
              accountProcessor.submitFeedback(new FeedBackHandler(), AccountHandler.getInstance().getAccessToken(),feedback,""+ Build.VERSION.SDK_INT, Tools.getVersionName(this));
                // The log upload starts right after the feedback request without waiting for it,
                // and its outcome never changes what the user sees.
                String logContent = CrashHandler.readCrashLogs(this);
                if (!TextUtils.isEmpty(logContent)) {
                   accountProcessor.uploadCatchLog(new LogHandler(), AccountHandler.getInstance().getAccessToken(), logContent, ""+Build.VERSION.SDK_INT, Tools.getVersionName(this));
                }
                break;
        }
    }


    class FeedBackHandler extends JsonHttpResponseHandler {
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // getInt throws JSONException when "ret" is missing or not numeric. That case and
                // any nonzero value both end in onFailure, so the user gets the same error toast.
                if (response.getInt("ret") == 0) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Called by hand with a null throwable; ErrorProcessor builds the message from
                    // the status code and the response body.
                    onFailure(statusCode, headers, null, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            String errorMsg = ErrorProcessor.getErrorMessage(FeedbackActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(FeedbackActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The isShowing check skips dismiss when the dialog is no longer on screen.
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    /**
     * Deletes the crash log only after a successful upload. If the upload fails, the file stays
     * and is read again on the next submit.
     */
    class LogHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            File logFile = FileUtils.getCrashLogFile(FeedbackActivity.this);
            // getCrashLogFile may give null; there is then nothing to delete.
            if (logFile != null) {
                FileUtils.deleteFile(logFile);
            }
        }
    }

}
