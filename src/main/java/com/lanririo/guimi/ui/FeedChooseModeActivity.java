/*
 * Shows a bottom dialog for choosing how to publish a feed post, as short video or as image and
 * text, and closes itself whenever that dialog is dismissed. Both choices first require the
 * account's profile info to be complete; if it is not, checkInfoComplete is called instead of
 * opening anything. The video choice asks for camera, audio and external storage access before
 * starting the short-video recorder with the short-video topic id, while the image-and-text choice
 * opens PostNewsGridActivity directly.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;
import com.lanririo.guimi.ui.fragments.DiscoverFeedsFragment;
import com.lanririo.guimi.ui.widget.FeedChooseModeDialog;

//选择动态发布方式
public class FeedChooseModeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call_prepare);
        FeedChooseModeDialog dialog = new FeedChooseModeDialog(this, R.style.FeedChooseDialog);
        dialog.setListener(new FeedChooseModeDialog.OnChooseFeedModeListener() {
            @Override
            public void onVideoClickEvent() {
                if(!AccountHandler.getInstance().isInfoComplete())
                    AccountHandler.getInstance().checkInfoComplete(FeedChooseModeActivity.this);
                else
                    requestShoreVideoPermission(DiscoverFeedsFragment.SHORT_VIDEO_TOPIC_ID);
            }

            @Override
            public void onImgTxtClickEvent() {
                if(!AccountHandler.getInstance().isInfoComplete())
                    AccountHandler.getInstance().checkInfoComplete(FeedChooseModeActivity.this);
                else
                    startActivity(new Intent(FeedChooseModeActivity.this, PostNewsGridActivity.class));
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Dismissing the dialog in any way, by touching outside, pressing back or otherwise,
        // finishes this activity, which exists only to host the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // The dialog's window is anchored to the bottom of the screen and uses its own enter and
        // exit animation style.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);
        dialog.show();
    }

    /**
     * The recorder starts only from the permission callback, after the requested access is
     * granted.
     */
    public void requestShoreVideoPermission(final String topicId) {
        requestAccess(new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionCallback() {
            @Override
            public void doAfterGetPermission() {
                startActivity(ShortVideoRecordActivity.createIntent(FeedChooseModeActivity.this, topicId));
            }
        });
    }
}
