/*
 * Full-screen screen, routed as "/sm/video_play", that plays one video, shows the uploader's
 * avatar, nickname, city and tags, and offers priced voice and video call buttons. onCreate sets
 * window flags, inflates the layout, registers with EventBus, binds views and then injects Intent
 * extras, so initData and initVideo see both views and extras. A call button stores callType and
 * either calls startCall at once or asks for permissions; the grant callback later reuses the
 * stored callType. Any PlayerActivityCloseEvent posted on the default EventBus finishes the
 * screen, and onDestroy unregisters it.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.PlayerActivityCloseEvent;
import com.lanririo.guimi.presenter.CallInvitePresenter;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.sm.widget.SmPlayVideoCallLayout;
import com.lanririo.guimi.ui.sm.widget.SmPlayerView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.sm.SmFrescoUtil;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

@Route(path = "/sm/video_play")
public class SmVedioPlayActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks {

    @BindView(R.id.play_view)
    SmPlayerView playView;
    @BindView(R.id.avatar_layout)
    XAADraweeView avatarLayout;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.city_txt)
    TextView cityTxt;
    @BindView(R.id.tag_layout)
    SmPersonTagView tagLayout;
    @BindView(R.id.hide_top_img)
    ImageView hideTopImg;

    @BindView(R.id.top_group_layout)
    Group topGroupLayout;

    @BindView(R.id.video_call_layout)
    SmPlayVideoCallLayout videoCallLayout;

    @BindView(R.id.voice_call_layout)
    SmPlayVideoCallLayout voiceCallLayout;

    @Autowired
    public Userinfo userinfo;
    @Autowired
    public String mVideoPath;
    @Autowired
    public String videoHeight;
    @Autowired
    public String videoWidht;
    @Autowired
    public String thumbleImgPath;

    @Autowired
    public int voicePrcie;

    @Autowired
    public int videoPrice;

    private CallInvitePresenter callPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature only works before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the display awake while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Only applied on API levels above KitKat.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.sm_activity_play_video);
        EventBus.getDefault().register(this);
        // Views are bound before ARouter injects the extras, and both finish before initData and
        // initVideo read them.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);

        initData();
        initVideo();
    }

    /**
     * The size extras arrive as text and are parsed with Float.valueOf, so they must be numeric
     * strings such as "720"; a missing extra throws NullPointerException and other text throws
     * NumberFormatException.
     */
    private void initVideo() {
        playView.setPath(mVideoPath,
                Float.valueOf(videoWidht),
                Float.valueOf(videoHeight),
                thumbleImgPath);
    }

    /**
     * Needs a non-null userinfo extra, since every line dereferences it.
     */
    protected void initData() {
        SmFrescoUtil.loadImage(avatarLayout, userinfo.getAvartarUrl());
        SmCertificationUtil.setSmVip(avatarLayout,userinfo.getVipType());
        nickName.setText(userinfo.getNickName());
        cityTxt.setText(userinfo.getCity());
        tagLayout.setTagData(userinfo.getSmType(), String.valueOf(userinfo.getGender()),userinfo.getAppellation_id());
        // Both prices are formatted into the same sm_video_price_tip resource; a missing price
        // extra shows as 0.
        voiceCallLayout.setDesc(String.format(getString(R.string.sm_video_price_tip),voicePrcie));
        videoCallLayout.setDesc(String.format(getString(R.string.sm_video_price_tip),videoPrice));
        // When the uploader's aiaiNum equals the logged-in user's, both call buttons are hidden so
        // users can't call themselves.
        if(userinfo.getAiaiNum().equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())){
            voiceCallLayout.setVisibility(View.GONE);
            videoCallLayout.setVisibility(View.GONE);
        }else {
            // Each button is shown only when its switch is exactly 1; any other value hides it.
            voiceCallLayout.setVisibility(userinfo.getVoiceSwitch() == 1 ? View.VISIBLE : View.GONE);
            videoCallLayout.setVisibility(userinfo.getVideoSwitch() == 1 ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground.
        playView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops close events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tag and city open the uploader's profile, the top image closes the screen, and the two call
     * layouts start calls; nick_name and avatar_layout match no case, so their clicks do nothing.
     */
    @OnClick({R.id.tag_layout, R.id.city_txt, R.id.hide_top_img,
            R.id.video_call_layout, R.id.voice_call_layout, R.id.nick_name, R.id.avatar_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tag_layout:
            case R.id.city_txt:
                startActivity(UserInfoActivity.buildSimpleIntent(this,
                        userinfo.getAiaiNum()));
                break;
            case R.id.hide_top_img:
                finish();
                break;
            case R.id.voice_call_layout:
                // 1: voice call
                callType = 1;
                // Voice calls need only the record-audio permission, requested with code 279.
                if (EasyPermissions.hasPermissions(this, RxPermissionUtil.recordAudioPermission)) {
                    startCall();
                } else {
                    EasyPermissions.requestPermissions(this, "拨打语音电话需要录音权限", 279,
                            RxPermissionUtil.recordAudioPermission);
                }
                break;
            case R.id.video_call_layout:
                // 2: video call
                callType = 2;
                // Video calls need camera and audio permissions, requested with code 278.
                if (EasyPermissions.hasPermissions(this, RxPermissionUtil.cameraAudioPermissions)) {
                    startCall();
                } else {
                    EasyPermissions.requestPermissions(this, "拨打视频电话需要照相机权限和录音权限", 278,
                            RxPermissionUtil.cameraAudioPermissions);
                }
                break;


        }
    }

    /**
     * 1 for voice, 2 for video; stored in a field because the permission grant arrives later in a
     * separate callback that must know which call to place.
     */
    private int callType;

    /**
     * The presenter is created on first use for the uploader's aiaiNum and reused for later calls.
     */
    private void startCall() {
        if (callPresenter == null)
            callPresenter = new CallInvitePresenter(this,userinfo.getAiaiNum());
        callPresenter.applyCall(callType);
    }

    /**
     * Starts the call only when RxPermissionUtil.checkSequenceEqualAndCount matches the request
     * code and the granted list against the permission array asked for that code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 278: video call request, 279: voice call request
        if (RxPermissionUtil.checkSequenceEqualAndCount(278, requestCode,
                RxPermissionUtil.cameraAudioPermissions, perms) ||
                RxPermissionUtil.checkSequenceEqualAndCount(279, requestCode,
                        RxPermissionUtil.recordAudioPermission, perms)) {
            startCall();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shows the same rationale text that was used for the request; other request codes are
        // ignored.
        switch (requestCode) {
            case 278:
                ToastUtil.showToast(this, "拨打视频电话需要照相机权限和录音权限");
                break;
            case 279:
                ToastUtil.showToast(this, "拨打语音电话需要录音权限");
                break;
        }
    }

    @Subscribe
    public void onCloseActivity(PlayerActivityCloseEvent event){
        finish();
    }
}
