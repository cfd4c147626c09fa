/*
 * Plays one of the user's own videos with the header and the call controls hidden and a delete
 * button shown. initData copies the routed video fields into the parent player's fields. A delete
 * tap must pass a VIP check; it then pauses playback and asks SmDeleteVideoPresenter to delete the
 * video whose id getVideoId returns. On success the page shows a toast, posts SmVideoDeleteEvente
 * and closes; on failure it shows the message and stays open.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.SmVideoDeleteEvente;
import com.lanririo.guimi.presenter.IView.IDeleteVideoView;
import com.lanririo.guimi.presenter.SmDeleteVideoPresenter;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/sm/delete_video")
public class SmDeleteMyVideoActivity extends SmVedioPlayActivity implements IDeleteVideoView {
    private SmDeleteVideoPresenter deleteVideoPresenter;
    private SmCertificationUtil certificationUtil;
    @Autowired
    public String mDVideoPath;
    @Autowired
    public String dVideoHeight;
    @Autowired
    public String dVideoWidht;
    @Autowired
    public String dThumbleImgPath;
    @Autowired
    public String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initData() {
        // The routed values are copied into the parent's playback fields, which the parent reads.
        mVideoPath = mDVideoPath;
        videoHeight = dVideoHeight;
        videoWidht = dVideoWidht;
        thumbleImgPath = dThumbleImgPath;

        topGroupLayout.setVisibility(View.GONE);
        voiceCallLayout.setVisibility(View.GONE);
        videoCallLayout.setVisibility(View.GONE);
        findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.delete_btn).setOnClickListener(v -> {
            // The helper and the presenter are each created on the first tap and reused after
            // that.
            if (certificationUtil == null)
                certificationUtil = new SmCertificationUtil(this);
            // Nothing happens unless checkVipPermmision returns true.
            if (certificationUtil.checkVipPermmision()) {
                if (deleteVideoPresenter == null)
                    deleteVideoPresenter = new SmDeleteVideoPresenter(this);
                showSmDialog();
                // Playback is paused before the delete request is sent.
                playView.pause();
                deleteVideoPresenter.deleteVideo();
            }
        });
    }

    @Override
    public void requestSuccess() {
        hideDialog();
        ToastUtil.showToast(this, "删除成功");
        // Posts SmVideoDeleteEvente before finishing, so subscribers elsewhere can react to the
        // removed video.
        EventBus.getDefault().post(new SmVideoDeleteEvente());
        finish();
    }

    @Override
    public void requestFail(String msg) {
        hideDialog();
        ToastUtil.showToast(this, msg);
    }

    @Override
    public String getVideoId() {
        return videoId;
    }
}
