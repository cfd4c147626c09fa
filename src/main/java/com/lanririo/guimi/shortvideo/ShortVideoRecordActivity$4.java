package com.lanririo.guimi.shortvideo;

import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.video.util.ShortVideoContactAsynTask;

import java.io.File;

/**
 * Listener for an async concatenation. It dismisses the shared progress dialog and hands the file
 * on only if the file exists and is non-empty.
 */
class ShortVideoRecordActivity$4 implements ShortVideoContactAsynTask.ContactVideoListener {

    ShortVideoRecordActivity activity;

    ShortVideoRecordActivity$4(ShortVideoRecordActivity shortVideoRecordActivity) {
        this.activity = shortVideoRecordActivity;
    }

    @Override
    public void onContactFinished(String path) {
        this.activity.progressDialog.dismiss();
        // Both checks are needed: an existing but zero-size file counts as a failed concatenation.
        if (new File(path).exists() && FileUtils.getFileSize(path, 2) > 0.0d) {
            this.activity.startActivity(ShortVideoUploadActivity.createIntent(this.activity, path, this.activity.topicId, true));
        } else {
            ToastUtil.showToast(this.activity, "生成视频失败，请退出录制页面，重新进入录制短视频");
        }
    }
}
