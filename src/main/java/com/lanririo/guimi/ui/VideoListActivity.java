/*
 * Shows the videos of one topic (a VideoAd from the intent) in a VideoFeedListFragment, which
 * reports through a callback whether posting is allowed and so shows or hides the post button.
 * Posting needs a complete profile and then camera, audio and storage permissions, after which
 * ShortVideoRecordActivity opens with the topic id.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;
import com.lanririo.guimi.ui.fragments.VideoFeedListFragment;
import com.lanririo.guimi.vo.gson.VideoAd;

/**
 * 视频页面
 */
public class VideoListActivity extends BaseActionBarActivity implements View.OnClickListener {
    private VideoAd videoAd;//视频以及话题

    private LinearLayout postLayout;//发视频按钮

    /**
     * Stores the VideoAd under "video_ad", the key getDataFromIntent reads back.
     */
    public static Intent buildIntent(Activity activity, VideoAd videoAd) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("video_ad", videoAd);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        getDataFromIntent();
        initTitleBar();
        initView();
        initEvent();
    }

    private void getDataFromIntent() {
        videoAd = (VideoAd) getIntent().getSerializableExtra("video_ad");//获取话题以及里面的视频
        // Without a topic there is nothing to list, so the screen closes.
        if (videoAd == null) {
            finish();
        }
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getTitleBar().getTitleText().setText(getString(R.string.txt_video));
    }

    private void initView() {
        postLayout = (LinearLayout) findViewById(R.id.avl_layout_post);

        // The fragment decides whether posting is allowed; its callback shows or hides postLayout.
        VideoFeedListFragment fragment = VideoFeedListFragment.newInstance(videoAd, new VideoFeedListFragment.OnVideoReleaseStateChangeListener() {
            @Override
            public void onChange(boolean allowRelease) {
                setPostVideoButtonState(allowRelease);
            }
        });

        getSupportFragmentManager().beginTransaction().add(R.id.avl_container, fragment).commit();
    }


    private void initEvent() {


        postLayout.setOnClickListener(this);
    }

    public void setPostVideoButtonState(boolean allow) {
        if (allow) {
            postLayout.setVisibility(View.VISIBLE);
        } else {
            postLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avl_layout_post:
                // With an incomplete profile, checkInfoComplete takes over and no permissions are
                // requested.
                if (!AccountHandler.getInstance().isInfoComplete()) {
                    AccountHandler.getInstance().checkInfoComplete(this);
                    return;
                }
                requestShoreVideoPermission();
                break;

        }
    }

    //录制短视频（发视频）
    public void requestShoreVideoPermission() {
        requestAccess(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, new BaseActivity.PermissionCallback() {
            @Override
            public void doAfterGetPermission() {
                // Runs only once all three permissions are granted; string concatenation turns
                // topicId into the string createIntent takes.
                startActivity(ShortVideoRecordActivity.createIntent(VideoListActivity.this, videoAd.topicId+""));
            }
        });
    }
}
