/*
 * Shows no screen of its own: it picks a video path from the intent, hands it to
 * PLVideoTextureActivity and always finishes at once.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

/**
 * 播放聊天中的视频：本地文件已在则播本地，否则播服务器上的地址
 */
public class ShowVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String localPath = getIntent().getStringExtra("localpath");
        String remotePath = getIntent().getStringExtra("remotepath");
        // The local path wins only when it is non-empty and the file exists; otherwise the remote
        // path is used, even if empty.
        String path = !TextUtils.isEmpty(localPath) && new File(localPath).exists() ? localPath : remotePath;
        // With no usable path nothing is started and the activity just closes.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(this, PLVideoTextureActivity.class);
            intent.putExtra("videoPath", path);
            startActivity(intent);
        }
        finish();
    }
}
