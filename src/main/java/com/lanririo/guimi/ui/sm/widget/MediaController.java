/*
 * Provides video player controls that implement the player library's IMediaController, with a seek
 * bar, elapsed and total time labels, a play toggle and an external play image. A Handler
 * serialises three actions: show, a 50ms progress refresh loop that runs while playing, and a
 * delayed auto-hide that each show call pushes back. Every play or resume toggle first checks the
 * user's VIP status and shows a dialog instead when the check fails. The external play image must
 * be linked before the player is set, because setMediaPlayer may click it to start the first
 * playback.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pili.pldroid.player.IMediaController;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.PlayerActivityCloseEvent;
import com.lanririo.guimi.ui.sm.dialog.SmCustomizeDialog;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.util.ARoutUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MediaController extends FrameLayout implements IMediaController {
    @BindView(R.id.seek_bar)
    SeekBar seekBar;

    private ImageView playImageView;
    @BindView(R.id.currrent_play_time_txt)
    TextView currrentPlayTimeTxt;
    @BindView(R.id.total_play_time_txt)
    TextView totalPlayTimeTxt;
    /**
     * Default auto-hide delay in milliseconds.
     */
    private static int AUTO_HIDE_DELAY = 3 * 1000;
    private IMediaController.MediaPlayerControl mediaPlayer;
    private long duration;
    /**
     * Makes setMediaPlayer start playback only the first time it sees a player that is not already
     * playing.
     */
    private boolean autoStartPending = true;
    /**
     * The handler holds only a weak reference, so queued messages do not keep the controller
     * reachable, and a message that arrives after collection does nothing.
     */
    private MediaControllerHandler handler = new MediaControllerHandler(new WeakReference<>(this));

    /**
     * Message 1 shows the controller, message 2 refreshes progress and reschedules itself 50ms
     * later while the player keeps playing, and message 3 hides the controller.
     */
    private static class MediaControllerHandler extends Handler {
        WeakReference<MediaController> controllerRef;

        MediaControllerHandler(WeakReference<MediaController> controllerRef) {
            this.controllerRef = controllerRef;
        }

        @Override
        public void handleMessage(Message msg) {
            MediaController mediaController = controllerRef.get();
            if (mediaController != null) {
                switch (msg.what) {
                    case 1: {
                        mediaController.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        // This runs whenever message 2 is handled, so the player must already be
                        // set before the loop starts.
                        if (mediaController.mediaPlayer.isPlaying() && mediaController.setProgress() != -1) {
                            Message message = obtainMessage(2);
                            sendMessageDelayed(message, 50);
                        }
                        break;
                    }
                    case 3: {
                        mediaController.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @BindView(R.id.player_view)
    CheckBox playerView;
    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;
    private AudioManager audioManager;

    /**
     * Toggles only the inner control layout. The controller view itself stays visible.
     */
    public void setShowMedialControl(boolean showMedialControl) {
        if (rootLayout != null) {
            rootLayout.setVisibility(showMedialControl ? VISIBLE : GONE);
        }
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The image acts as a second play toggle and is also the view that setMediaPlayer clicks to
     * start playback automatically.
     */
    public void setLinkPlayImageView(ImageView playImageView) {
        this.playImageView = playImageView;
        playImageView.setOnClickListener(v -> {
            if (mediaPlayer != null) {
                doPauseResume();
            }
        });
    }

    private SmCustomizeDialog vipDialog;
    /**
     * Returns true only for an SM VIP. Otherwise it shows the dialog, which is built once and
     * reused: the right button opens the VIP route and the left button posts an event asking the
     * player screen to close.
     */
    private boolean checkVipPermmision(){
        boolean isVip = false;
        if (!SmCertificationUtil.isSmVip()) {
            if (vipDialog==null){
                vipDialog = new SmCustomizeDialog.Builder(getContext())
                        .title("会员专属")
                        .content("尚未开通会员，无法查看女性认证用户发布的视频内容。\n开通会员立即查看更多视频。")
                        .leftBtnStr("取消")
                        .rightBtnStr("认证")
                        .rightBtnClickListener(() -> {
                            ARoutUtil.navigate("/sm/vip_kind");
                        })
                        .leftBtnClickListener(() -> {
                            EventBus.getDefault().post(new PlayerActivityCloseEvent());
                        })
                        .build();
            }
            vipDialog.show();
        } else {
            isVip = true;
        }
        return isVip;
    }

    public MediaController(@NonNull Context context) {
        this(context, null);
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_player_control, this, true);
        ButterKnife.bind(this);
        audioManager= (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        seekBar.setOnSeekBarChangeListener(seekListener);
        setOnClickListener(v -> {//拦截点击事件
        });
    }

    /**
     * Resets the controls to the start: visible, progress 0, toggle unchecked.
     */
    public void readToPlay() {
        setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        playerView.setChecked(false);
    }

    /**
     * A progress of 1000 is the full scale used by setProgress. The elapsed label shows the last
     * duration that setProgress read.
     */
    public void finishPlay() {
        setVisibility(View.VISIBLE);
        seekBar.setProgress(1000);
        playerView.setChecked(false);
        playImageView.setVisibility(View.VISIBLE);
        currrentPlayTimeTxt.setText(generateTime(duration));
    }
    public void pause(){
        playerView.setChecked(false);
        playImageView.setVisibility(View.VISIBLE);
    }

    /**
     * The first player that is not already playing gets an automatic start through a simulated
     * click, which still passes through the VIP check in doPauseResume.
     */
    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (!this.mediaPlayer.isPlaying() && autoStartPending) {
            playImageView.performClick();
            autoStartPending = false;
        }
    }

    public void setTotalTime(long totalTime) {
        totalPlayTimeTxt.setText(generateTime(totalTime));
    }

    @Override
    public void show() {
        show(AUTO_HIDE_DELAY);
    }

    /**
     * Shows the controller at once and replaces any pending hide with one due after timeout
     * milliseconds, so repeated calls keep it on screen.
     */
    @Override
    public void show(int timeout) {
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
        Message message1 = handler.obtainMessage(3);
        // The hide message obtained just above is not queued yet, so this removal clears only
        // older hides.
        handler.removeMessages(3);
        handler.sendMessageDelayed(message1, timeout);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setAnchorView(View view) {

    }

    /**
     * Only a VIP user can toggle playback. Starting also kicks off the progress loop, which stops
     * by itself once the player stops playing.
     */
    public void doPauseResume() {
        if (checkVipPermmision()){
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playImageView.setVisibility(View.VISIBLE);
                playerView.setChecked(false);
            } else {
                mediaPlayer.start();
                playerView.setChecked(true);
                playImageView.setVisibility(View.GONE);
                handler.sendMessage(handler.obtainMessage(2));
            }
        }
    }

    /**
     * Maps the position onto the seek bar's 0 to 1000 scale and returns the current position in
     * milliseconds, or 0 when no player is set.
     */
    private long setProgress() {
        if (mediaPlayer == null) {
            return 0;
        }
        long current = mediaPlayer.getCurrentPosition();
        duration = mediaPlayer.getDuration();
        long pos = 0L;
        if (duration > 0) {
            // For example, 30000ms played of 120000ms gives 1000 * 30000 / 120000 = 250.
            // Multiplying before dividing keeps the precision in integer math.
            pos = 1000L * current / duration;
            seekBar.setProgress((int) pos);
        }
        // The secondary progress stays 5 units ahead of the position, and it is still set when the
        // duration is unknown.
        seekBar.setSecondaryProgress((int) pos + 5);
        totalPlayTimeTxt.setText(generateTime(duration));
        currrentPlayTimeTxt.setText(generateTime(current));
        return current;
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour upward. For example, 65000 gives
     * 01:05 and 3725000 gives 01:02:05.
     */
    private static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) :
                String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            show(3600 * 1000);
            handler.removeMessages(2);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,true);
        }

        private Runnable seekRunnable;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Converts the thumb back to milliseconds. For example, progress 250 of a 120000ms
                // clip gives 30000.
                long newPosition = (duration * progress) / 1000L;
                // Debounces the seek: each move cancels the previous pending seek, so only a
                // position held for 200ms reaches the player.
                handler.removeCallbacks(seekRunnable);
                seekRunnable = () -> mediaPlayer.seekTo(newPosition);
                handler.postDelayed(seekRunnable, 200);
                currrentPlayTimeTxt.setText(generateTime(newPosition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restores the normal hide delay and the audio, then restarts the progress loop after
            // a second so the pending seek can settle first.
            show(AUTO_HIDE_DELAY);
            handler.removeMessages(2);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    };

    /**
     * The checkbox click toggles playback when a player is set and always restarts the auto-hide
     * timer.
     */
    @OnClick(R.id.player_view)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.player_view:
                if (mediaPlayer != null) {
                    doPauseResume();
                }
                show(AUTO_HIDE_DELAY);
                break;
            default:
                break;
        }
    }
}
