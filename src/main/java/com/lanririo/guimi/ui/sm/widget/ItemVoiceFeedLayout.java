/*
 * Shows one voice-feed entry. setData copies a feed bean into a reusable user record and fills the
 * avatar, base info, certification flag, call prices, call buttons and play controls. Audio goes
 * through the SmVoicePlayManager singleton, and the view's tag holds the entry's voice URL so the
 * item can tell whether the shared player is playing its own audio. Tapping the bottom area
 * toggles playback, and the call buttons report a call type and user number to an optional
 * listener.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.sm.SmFrescoUtil;
import com.lanririo.guimi.util.sm.SmVoicePlayManager;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.sm.SmVoiceFeedInfo;

import java.io.IOException;

public class ItemVoiceFeedLayout extends FrameLayout {
    @BindView(R.id.avatar_layout)
    XAADraweeView avatarLayout;
    @BindView(R.id.layout_base_info)
    SmBaseInfoView layoutBaseInfo;
    @BindView(R.id.certification_flag_txt)
    TextView certificationFlagTxt;
    @BindView(R.id.call_price_txt)
    TextView callPriceTxt;
    @BindView(R.id.voice_play_flag_view)
    CheckBox voicePlayFlagView;
    @BindView(R.id.voice_play_progress_view)
    SmVoicePlayFlagView voicePlayProgressView;
    @BindView(R.id.voice_time_txt)
    TextView voiceTimeTxt;

    @BindView(R.id.video_call_statu_view)
    ImageView videoCallStatuView;
    @BindView(R.id.voice_call_statu_view)
    ImageView voiceCallStatuView;
    @BindView(R.id.play_group)
    Group playGroup;

    @BindView(R.id.dialog_progressbar)
    ProgressBar dialogProgressbar;

    /**
     * Reused across setData calls; only the fields assigned in setUserinfo are overwritten each
     * time.
     */
    private Userinfo userInfo;
    /**
     * URL handed to the player; the same value is stored as the view tag.
     */
    private String voiceSignature;

    public ItemVoiceFeedLayout(@NonNull Context context) {
        this(context, null);
    }

    public ItemVoiceFeedLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemVoiceFeedLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_item_voice_feed, this, true);
        ButterKnife.bind(this);
    }

    /**
     * If this entry is the one playing when it detaches, a stop is scheduled on the shared player;
     * playback belonging to other items is left alone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isCurrentItemPlaying()) {
            stopPlayAudio();
        }
    }

    /**
     * The bottom area plays when this entry is not the one currently playing, and otherwise pauses
     * the shared player. The call buttons pass type 2 for video and 1 for voice, and do nothing
     * unless both a listener and user data exist.
     */
    @OnClick({R.id.bottom_bg, R.id.video_call_statu_view, R.id.voice_call_statu_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bottom_bg:
                if (!isCurrentItemPlaying()) {
                    startPlay();
                } else {
                    SmVoicePlayManager.getInstance().pause();
                }
                break;
            case R.id.video_call_statu_view:
                if(playCallListener!=null&&userInfo!=null){
                    playCallListener.onPlayCall(2,userInfo.getAiaiNum());
                }
                break;
            case R.id.voice_call_statu_view:
                if(playCallListener!=null&&userInfo!=null){
                    playCallListener.onPlayCall(1,userInfo.getAiaiNum());
                }
                break;
        }
    }

    private void startPlay() {
        try {
            // An IOException from the player is caught and dropped, so this method returns with no
            // visible signal when playback cannot start.
            SmVoicePlayManager.getInstance().play(voiceSignature, voicePlayProgressView, voicePlayFlagView, dialogProgressbar);
        } catch (IOException e) {
        }
    }

    private void stopPlayAudio() {
        SmVoicePlayManager.getInstance().scheduleStop();
    }

    /**
     * True only when the tag (the voice URL from setData) is non-empty, matches the player's
     * current URL and the player is playing; an entry with no voice therefore never counts as
     * playing.
     */
    private boolean isCurrentItemPlaying() {
        String tag = (String) getTag();
        return !TextUtils.isEmpty(tag)
                && tag.equals(SmVoicePlayManager.getInstance().getCurrentUrl())
                && SmVoicePlayManager.getInstance().isPlaying();
    }

    public void setData(SmVoiceFeedInfo.ResultBean.ListBean bean) {
        voiceSignature = bean.getVoice_signature();
        setTag(bean.getVoice_signature());

        // Must run before layoutBaseInfo.setData, which reads the user record this call fills.
        setUserinfo(bean);
        layoutBaseInfo.setData(userInfo);

        voiceTimeTxt.setText(
                String.format(getContext().getString(R.string.sm_voice_time_tip), bean.getVoice_time()));

        // Hidden first so a reused view does not keep a previous entry's flag; the util call then
        // receives the certify status.
        certificationFlagTxt.setVisibility(View.GONE);
        SmCertificationUtil.setCeritificationStutaVisibleStatu(certificationFlagTxt,bean.getCertify_status());

        callPriceTxt.setText(String.format(getContext().getString(R.string.sm_call_price_tip),
                String.valueOf(bean.getVoice_call_price()), String.valueOf(bean.getVideo_call_price())));

        // Only a switch value of exactly 1 enables a button; any other value disables it.
        voiceCallStatuView.setEnabled(bean.getVoice_switch() == 1);
        videoCallStatuView.setEnabled(bean.getVideo_switch() == 1);

        SmFrescoUtil.loadImage(avatarLayout,userInfo.getAvartarUrl());
        SmCertificationUtil.setSmVip(avatarLayout,bean.getVipType());

        // For the logged-in user's own entry, both call buttons are disabled, overriding the
        // switch values above; this requires a logged-in user with a non-null number.
        if(AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(bean.getUid())){//是自己
            voiceCallStatuView.setEnabled(false);
            videoCallStatuView.setEnabled(false);
        }

        // INVISIBLE rather than GONE keeps the space of the play controls when there is no voice.
        if (!TextUtils.isEmpty(bean.getVoice_signature())) {
            playGroup.setVisibility(VISIBLE);
        } else {
            playGroup.setVisibility(INVISIBLE);
        }

        dialogProgressbar.setVisibility(View.GONE);
    }

    private void setUserinfo(SmVoiceFeedInfo.ResultBean.ListBean bean) {
        if(userInfo==null){
            userInfo=new Userinfo();
        }
        userInfo.setAiaiNum(bean.getUid());
        userInfo.setNickName(bean.getNickName());
        userInfo.setVipType(bean.getVipType());
        userInfo.setAppellation_id(bean.getAppellation_id());
        userInfo.setSmType(bean.getSmType());
        userInfo.setGender(bean.getGender());
        userInfo.setAge(bean.getAge());
        userInfo.setCity(bean.getCity());
        userInfo.setPicList(bean.getPicList());
    }

    private OnPlayCallListener playCallListener;

    public void setOnPlayCallListener(OnPlayCallListener playCallListener) {
        this.playCallListener = playCallListener;
    }

    /**
     * type is 1 for a voice call and 2 for a video call; calledNum is the entry's user number.
     */
    public interface OnPlayCallListener{
        void onPlayCall(int type,String calledNum);
    }
}
