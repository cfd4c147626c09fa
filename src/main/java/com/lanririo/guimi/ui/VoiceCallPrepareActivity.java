/*
 * Gates an outgoing voice call behind a one-time notice, then hands off to VoiceCallActivity.
 * onCreate reads the target user from the intent. On the first visit, when the stored preference
 * flag is still true, it only shows a notice dialog; confirming clears the flag, and every way the
 * dialog closes also closes this screen without placing a call. On later visits InitiVoiceCallInfo
 * checks the static call state in VoiceCallService: an ongoing call with someone else is refused,
 * an ongoing call with the same user is reopened, and with no call a new outgoing one starts
 * through startVideoCall.
 */
package com.lanririo.guimi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.R;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.Userinfo;

public class VoiceCallPrepareActivity extends BaseActivity {

    private String username;
    private Userinfo targetUserinfo;
    private XAAProgressDialog progressDialog;

    private boolean firstVoiceCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call_prepare);

        targetUserinfo = getIntent().getParcelableExtra(Userinfo.class.getSimpleName());

        // The user extra is keyed by the simple class name of Userinfo; without it there is no one
        // to call, so the screen closes at once.
        if (targetUserinfo == null){
            finish();
        }else{
            progressDialog = new XAAProgressDialog(this);
            progressDialog.setCancelable(false);
            // Defaults to true, so a fresh install sees the notice.
            firstVoiceCall = PrefUtils.getBoolean("first_voice_call", true);
            if(firstVoiceCall) {
                final ComDialog dialog = new ComDialog(VoiceCallPrepareActivity.this, "语音通话", "语音通话功能属于付费行为，将按照用户定价进行收费，平台仅收取20爱爱豆平台费用",
                    0, "取消", "我知道了", false);
                dialog.setCancelable(false);
                dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        firstVoiceCall = false;
                        PrefUtils.putBoolean("first_voice_call", false);
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onCancelClick() {
                        finish();
                    }
                });
                // Any dismissal, including the confirm path's own dismiss call, finishes the
                // activity, so the screen closes however the dialog goes away.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
            }else{
                InitiVoiceCallInfo();
            }
        }
    }

    public void InitiVoiceCallInfo(){

        username = HXHelper.getHxUsername(targetUserinfo);
        if (VoiceCallService.isVoiceCall) {
            // Comparing against the service's current peer decides between refusing a second call
            // and reentering the call already running.
            if (!username.equals(VoiceCallService.username)) {
                Toast.makeText(this, "不能多人语音通话", Toast.LENGTH_SHORT).show();
            }else {
                // Check if have connected server
                if (!EMClient.getInstance().isConnected()) {
                    Toast.makeText(this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                } else {
                    // Rejoins the live call with the service's own peer and direction, so an
                    // incoming call reopens as incoming.
                    startActivity(new Intent(this, VoiceCallActivity.class).putExtra("username", VoiceCallService.username)
                            .putExtra("isComingCall", VoiceCallService.isInComingCall));

                }
            }
            finish();

        }else{
            // Check if have connected server
            startVideoCall();
            finish();
        }
    }

    /**
     * Starts an outgoing call (isComingCall false) to the username resolved in InitiVoiceCallInfo,
     * which must be set first; without a server connection it only shows a toast.
     */
    public void startVideoCall() {
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        }else {
            startActivity(new Intent(this, VoiceCallActivity.class).putExtra("username", username)
                    .putExtra("isComingCall", false));
        }
    }
}
