/*
 * Overlay that mirrors voice-recording events by changing a tip text and a microphone image. It
 * shows itself during the finger-gesture callbacks and hides on success or cancel, or 800 ms after
 * an error or a too-short recording. Volume callbacks pick one of four images for the level, from
 * either a normal set or a cancel set. Each set is loaded on first use and kept in a field.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class SmRecordAudioStatuLayout extends FrameLayout implements SmAudioRecordLayout.OnRecordAudioStatusListener {

    @BindView(R.id.aas_img_microphone)
    ImageView imgMicro;
    @BindView(R.id.aas_tv_micro_tips)
    TextView tvRecordTips;

    /**
     * Four level images each, indexed by voiceValue; null until the first matching volume
     * callback.
     */
    private Drawable[] normalRecordDrawables;
    private Drawable[] cancelRecordDrawables;

    public SmRecordAudioStatuLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmRecordAudioStatuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmRecordAudioStatuLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_record_audio_statu, this, true);
        ButterKnife.bind(this);

    }

    private void initNormalRecordDrawables() {
        // Loaded only once; later calls reuse the array.
        if (null == normalRecordDrawables) {
            normalRecordDrawables = new Drawable[4];
            normalRecordDrawables[0] = getResources().getDrawable(R.drawable.icon_record_1);
            normalRecordDrawables[1] = getResources().getDrawable(R.drawable.icon_record_2);
            normalRecordDrawables[2] = getResources().getDrawable(R.drawable.icon_record_3);
            normalRecordDrawables[3] = getResources().getDrawable(R.drawable.icon_record_4);
        }
    }

    private void initCancelRecordDrawables() {
        if (null == cancelRecordDrawables) {
            cancelRecordDrawables = new Drawable[4];
            cancelRecordDrawables[0] = getResources().getDrawable(R.drawable.icon_record_cancel_1);
            cancelRecordDrawables[1] = getResources().getDrawable(R.drawable.icon_record_cancel_2);
            cancelRecordDrawables[2] = getResources().getDrawable(R.drawable.icon_record_cancel_3);
            cancelRecordDrawables[3] = getResources().getDrawable(R.drawable.icon_record_cancel_4);
        }
    }


    @Override
    public void startRecord() {
        // Only the tip is changed here; visibility stays as it was.
        tvRecordTips.setText("手指上滑，取消录制");
    }

    @Override
    public void releaseFingerStopRecord() {
        setVisibility(VISIBLE);
        tvRecordTips.setText("松开手指，取消录制");
    }

    @Override
    public void moveFingerToStopRecord() {
        setVisibility(VISIBLE);
        // Restores the same tip that startRecord shows.
        tvRecordTips.setText("手指上滑，取消录制");
    }

    @Override
    public void audioRecordTimeTooShort() {
        setVisibility(VISIBLE);
        tvRecordTips.setText(getContext().getString(R.string.record_voice_tips_6));
        // The error image stays until the next recordingShow or cancelRecordingShow sets a level
        // image.
        imgMicro.setImageResource(R.drawable.chatting_hint_wrong);
        // Hides the overlay 800 ms later through the view's message queue, leaving the tip
        // readable briefly.
        postDelayed(() -> setVisibility(GONE),800);
    }

    @Override
    public void recordAudioSuccessful() {
        setVisibility(GONE);
    }

    @Override
    public void recordAudioError() {
        setVisibility(VISIBLE);
        tvRecordTips.setText("录音时发生错误");
        imgMicro.setImageResource(R.drawable.chatting_hint_wrong);
        postDelayed(() -> setVisibility(GONE),800);
    }

    @Override
    public void cancelRecord() {
        setVisibility(GONE);
    }

    @Override
    public void recordingShow(int voiceValue) {
        initNormalRecordDrawables();
        // voiceValue must be 0 to 3; any other value falls outside the four-entry array and
        // throws.
        imgMicro.setImageDrawable(normalRecordDrawables[voiceValue]);
    }

    @Override
    public void cancelRecordingShow(int voiceValue) {
        initCancelRecordDrawables();
        // Same 0 to 3 range as recordingShow, using the cancel image set.
        imgMicro.setImageDrawable(cancelRecordDrawables[voiceValue]);
    }
}
