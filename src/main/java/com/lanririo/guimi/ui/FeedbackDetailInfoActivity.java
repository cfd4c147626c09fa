/*
 * Shows one feedback thread, named by the "feedback_id" intent extra, in a
 * FeedbackDetailInfoFragment, and lets the user post a reply from an input box below it. A text
 * watcher enables the send button only while the trimmed input is non-empty. A tap sends the reply
 * through FeedbackProcessor.replyFeedback with the current access token. The sending flag is set
 * in the handler's onStart and cleared in onFinish, so taps made while a reply is in flight are
 * dropped. When "ret" is zero the fragment is refreshed so the new reply appears. Pending requests
 * are cancelled in onDestroy.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.FeedbackProcessor;
import com.lanririo.guimi.ui.fragments.FeedbackDetailInfoFragment;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

//反馈详情界面
public class FeedbackDetailInfoActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener {

    /**
     * Read from the "feedback_id" extra and passed as is to both the fragment and each reply
     * request.
     */
    private String feedbackId;
    private Button sendButton;
    public EditText contentInput;
    /**
     * True only between SendContentHandler.onStart and onFinish; sendContent returns early while
     * it is set.
     */
    private boolean sending;

    private XAAProgressDialog progressDialog;
    private FeedbackProcessor feedbackProcessor;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        initTitle();
        initView();
        this.sending = false;
        this.feedbackProcessor = new FeedbackProcessor(this);
        this.progressDialog = new XAAProgressDialog(this);

        feedbackId = getIntent().getStringExtra("feedback_id");
        // The fragment sits in the ajml_content container; SendContentHandler finds it again by
        // that same id to refresh it after a reply.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ajml_content, FeedbackDetailInfoFragment.newInstance(feedbackId))
                .commit();
    }

    private void initView() {
        this.contentInput = ((EditText) findViewById(R.id.edit_text));
        this.sendButton = ((Button) findViewById(R.id.btn_send));
        this.contentInput.addTextChangedListener(this);
        this.sendButton.setOnClickListener(this);
    }

    private void initTitle() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("反馈");
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.btn_send:
                sendContent();
                break;
        }
    }

    private void sendContent() {
        if (sending) {
            return;
        }
        // The text is sent untrimmed. The button needs non-blank text to be enabled, but leading
        // and trailing spaces stay in the reply.
        String content = contentInput.getText().toString();
        feedbackProcessor.replyFeedback(new SendContentHandler(this),
                AccountHandler.getInstance().getAccessToken(),
                feedbackId,
                content);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Whitespace-only input keeps the button disabled, e.g. "  " trims to "" and gives
        // setEnabled(false).
        String content = charSequence.toString().trim();
        if (!TextUtils.isEmpty(content)) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs as the screen goes away, so a reply that is still pending is cancelled through the
        // processor.
        feedbackProcessor.cancelRequests(true);
    }


    class SendContentHandler extends NativeJsonHttpResponseHandler {

        public SendContentHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            sending = true;
            // The input is cleared when the request starts, so the typed text is not kept if the
            // reply then fails.
            contentInput.setText("");
            Utils.hideKeyboard(getCurrentFocus());
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            sending = false;
            // Dismissed here on both success and failure, after sending has been cleared.
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The has check matters because optInt gives 0 for a missing key; without it, a body
            // with no "ret" would be taken as success.
            if (response.has("ret") && response.optInt("ret") == 0) {
                FeedbackDetailInfoFragment fragment = (FeedbackDetailInfoFragment)
                        getSupportFragmentManager().findFragmentById(R.id.ajml_content);
                // Reloads the thread so the reply just posted is shown.
                fragment.onRefresh();
                Toast.makeText(FeedbackDetailInfoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FeedbackDetailInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Toast.makeText(FeedbackDetailInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }


}
