/*
 * Screen that uploads one recorded video file. onCreate rejects a missing file and builds the
 * views in code. The upload button asks ShortVideoProcessor for a token, GetTokenHandler hands a
 * valid token to uploadToQiniu, and the shared VideoUploadManager reports progress and the final
 * state, which are moved to the UI thread. The uploading flag changes only through setUploading.
 * It blocks a second upload and the mix-music button while an upload runs, and it tells onDestroy
 * to cancel.
 */
package com.lanririo.guimi.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.ShortVideoProcessor;
import com.lanririo.guimi.shortvideo.manager.VideoUploadManager;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 短视频上传：预览录好的视频，填写描述后取上传 token，传到七牛（自定义字段带上话题），结果以提示告知。
 * canMixMusic 为 true（刚录制的视频）时可先去配乐，配乐页存好后再打开新的上传页。
 */
public class ShortVideoUploadActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShortVideoUploadActivity";

    private String videoPath;
    private String topicId;
    private boolean canMixMusic;
    private EditText descEdit;
    private Button uploadButton;
    private Button mixMusicButton;
    private ProgressBar progressBar;
    private TextView stateText;
    private boolean uploading;

    /**
     * Builds the start intent; its three extra keys must match the ones onCreate reads.
     */
    public static Intent createIntent(Activity activity, String videoPath, String topicId, boolean canMixMusic) {
        Intent intent = new Intent(activity, ShortVideoUploadActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("can_mix_music", canMixMusic);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getIntent().getStringExtra("video_path");
        topicId = getIntent().getStringExtra("topic_id");
        canMixMusic = getIntent().getBooleanExtra("can_mix_music", false);
        // Finishes before setContentView, so no view exists yet; the return keeps later code from
        // touching the null views.
        if (!StringUtils.isNotEmpty(videoPath) || !new File(videoPath).exists()) {
            ToastUtil.showToast(this, "视频文件不存在");
            finish();
            return;
        }
        setContentView(buildContentView());
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // This is 16 dp in pixels and also the unit for the thumbnail height: at density 2.0 the
        // padding is 32 px and the thumbnail is 12 × 32 = 384 px tall.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        ImageView thumbView = new ImageView(this);
        thumbView.setAdjustViewBounds(true);
        // createVideoThumbnail returns null when no frame can be read, which leaves the image
        // empty.
        thumbView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
        root.addView(thumbView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 12));
        descEdit = new EditText(this);
        descEdit.setHint("说点什么吧");
        root.addView(descEdit);
        // The horizontal style with max 100 lets setProgress take whole percentages; the bar stays
        // hidden until setUploading shows it.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);
        stateText = new TextView(this);
        root.addView(stateText);
        // Without canMixMusic the button stays null, which is why setUploading checks it and why
        // onClick can still compare v against it.
        if (canMixMusic) {
            mixMusicButton = new Button(this);
            mixMusicButton.setText("配乐");
            mixMusicButton.setOnClickListener(this);
            root.addView(mixMusicButton);
        }
        uploadButton = new Button(this);
        uploadButton.setText("上传");
        uploadButton.setOnClickListener(this);
        root.addView(uploadButton);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == uploadButton) {
            startUpload();
        } else if (v == mixMusicButton && !uploading) {
            startActivity(ShortVideoMixMusicActivity.createIntent(this, videoPath, topicId));
        }
    }

    private void startUpload() {
        // Guards against double taps: the flag is set before the asynchronous token request, so a
        // second click returns here.
        if (uploading) {
            return;
        }
        setUploading(true);
        stateText.setText("正在获取上传凭证...");
        new ShortVideoProcessor(this).getVideoToken(new GetTokenHandler(), AccountHandler.getInstance().getAccessToken());
    }

    private void setUploading(boolean uploading) {
        this.uploading = uploading;
        uploadButton.setEnabled(!uploading);
        if (mixMusicButton != null) {
            mixMusicButton.setEnabled(!uploading);
        }
        progressBar.setVisibility(uploading ? View.VISIBLE : View.GONE);
    }

    /**
     * Qiniu passes keys starting with x: through as custom variables. A null topicId is sent as 0,
     * and the description is trimmed, so blank text goes as an empty string.
     */
    private Map<String, String> buildUploadParams() {
        Map<String, String> params = new HashMap<>();
        params.put("x:token", AccountHandler.getInstance().getAccessToken());
        params.put("x:uid", AccountHandler.getInstance().getLoginUser().getAiaiNum());
        params.put("x:topic_id", topicId == null ? "0" : topicId);
        params.put("x:desc", descEdit.getText().toString().trim());
        return params;
    }

    private void uploadToQiniu(String token) {
        // The manager is a singleton, so setting params and listeners replaces those of any
        // earlier user. They are set before upload so that the first callbacks reach this screen.
        VideoUploadManager uploadManager = VideoUploadManager.getInstance();
        uploadManager.setParams(buildUploadParams());
        uploadManager.setOnUploadProgressListener(new VideoUploadManager.OnUploadProgressListener() {
            @Override
            public void onUploadProgress(String key, final double percent) {
                // Views are changed only on the UI thread. percent is a fraction, so 0.427 shows
                // as 42 because the cast truncates.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress((int) (percent * 100));
                        stateText.setText("正在上传 " + (int) (percent * 100) + "%");
                    }
                });
            }
        });
        uploadManager.setOnUploadStateListener(new VideoUploadManager.OnUploadStateListener() {
            @Override
            public void onUploadState(String key, final ResponseInfo info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUploadFinished(info);
                    }
                });
            }
        });
        stateText.setText("正在上传...");
        uploadManager.upload(videoPath, token);
    }

    private void onUploadFinished(ResponseInfo info) {
        // A late callback makes no UI changes once the screen is finishing.
        if (isFinishing()) {
            return;
        }
        setUploading(false);
        // Success closes the screen; failure re-enables the buttons and keeps the description so
        // the user can retry.
        if (info != null && info.isOK()) {
            LogUtils.info(TAG, "upload success," + info);
            ToastUtil.showToast(this, "上传成功，审核通过后即可看到");
            finish();
        } else {
            LogUtils.info(TAG, "upload fail," + (info == null ? "" : info.error));
            stateText.setText("上传失败，请重试");
            ToastUtil.showToast(this, "上传失败，请重试");
        }
    }

    /**
     * Failure path of the token request, before anything reaches Qiniu.
     */
    private void uploadFailed(String message) {
        setUploading(false);
        stateText.setText(message);
        ToastUtil.showToast(this, message);
    }

    /**
     * Inner class so the callbacks can reach the activity's methods and views.
     */
    class GetTokenHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onFailClient(String error) {
            super.onFailClient(error);
            uploadFailed(error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            JSONObject result = response.optJSONObject("result");
            // A missing result gives an empty token and a missing ret reads as -1, so
            // {"ret":0,"result":{}} ends in uploadFailed; only ret 0 with a non-empty token starts
            // the upload.
            String token = result == null ? "" : result.optString("token");
            if (response.optInt("ret", -1) == 0 && StringUtils.isNotEmpty(token)) {
                uploadToQiniu(token);
            } else {
                uploadFailed(ErrorProcessor.getErrorMessage(ShortVideoUploadActivity.this, response));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only a running upload is cancelled, and both listeners are cleared so the singleton
        // stops calling back into this destroyed screen.
        if (uploading) {
            VideoUploadManager.getInstance().cancelUpload();
            VideoUploadManager.getInstance().setOnUploadStateListener(null);
            VideoUploadManager.getInstance().setOnUploadProgressListener(null);
        }
        super.onDestroy();
    }
}
