/*
 * Playback controller view for the Pili player's IMediaController contract: inflated from XML with
 * attributes it lives inline in a layout, and built in code it shows its controls in a PopupWindow
 * placed against an anchor view. The player supplies the target through setMediaPlayer and
 * setAnchorView; setAnchorView inflates the control layout in popup mode, and bindViews wires the
 * buttons and seek bar to the listeners below. show makes the controls visible, starts a
 * self-repeating handler message that refreshes the seek bar and time labels about once per
 * playback second, and queues a FADE_OUT message that calls hide after the timeout. While the user
 * drags the seek bar the seeking flag halts that refresh, and seeks are debounced while music
 * audio is muted; the enabled, showEnabled and playbackEnded flags can cut show and hide short.
 */
package com.lanririo.guimi.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Utils;

import java.util.Locale;

/**
 * 再生コントローラ
 *  レイアウト内に直接配置するか、PopupWindow で表示する
 */
public class MediaController extends FrameLayout implements IMediaController {

    /**
     * Looked up by name in the platform's own resources when the class loads; bindViews
     * null-checks every view found with these ids, so a name that does not resolve just leaves
     * that control unbound.
     */
    private static final int mediaControllerLayoutId = Resources.getSystem().getIdentifier("media_controller", "layout", "android");
    private static final int prevButtonId = Resources.getSystem().getIdentifier("prev", "id", "android");
    private static final int ffwdButtonId = Resources.getSystem().getIdentifier("ffwd", "id", "android");
    private static final int nextButtonId = Resources.getSystem().getIdentifier("next", "id", "android");
    private static final int rewButtonId = Resources.getSystem().getIdentifier("rew", "id", "android");
    private static final int pauseButtonId = Resources.getSystem().getIdentifier("pause", "id", "android");
    private static final int progressBarId = Resources.getSystem().getIdentifier("mediacontroller_progress", "id", "android");
    private static final int timeId = Resources.getSystem().getIdentifier("time", "id", "android");
    private static final int timeCurrentId = Resources.getSystem().getIdentifier("time_current", "id", "android");
    /**
     * Static, so one value is shared by every instance; setAnchorView(null) sets it to 0, and show
     * treats a timeout of 0 as never auto-hiding.
     */
    private static int defaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    public MediaPlayerControl mediaPlayer;
    public SeekBar seekBar;
    public boolean enabled = true;
    // The playbackEnded is true if media playback complete.
    public boolean playbackEnded = false;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case 2:
                    long pos = updateProgress();
                    if (!seeking && showing) {
                        msg = obtainMessage(2);
                        // Aligns the next tick with the next whole playback second: at position
                        // 12345 ms the delay is 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayIcon();
                    }
                    break;
            }
        }
    };
    OnlinkViewClickListener linkViewClickListener;
    OnMediaProgressStateListener progressStateListener;
    public View linkView;
    public boolean showEnabled = true;
    private Context appContext = null;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton ffwdButton;
    private ImageButton rewButton;
    private ImageButton playButton;
    /**
     * When true, seeks are sent during the drag, 200 ms after the thumb stops moving, and music
     * audio is muted for the drag; when false, a single seek is sent on release.
     */
    private boolean seekDelayed = true;
    private boolean seekBarDisabled = false;
    private AudioManager audioManager;
    private TextView endTimeView, startTimeView;
    /**
     * Cached by updateProgress and used by the seek listener to turn per-mille progress back into
     * milliseconds, so it is 0 until the first refresh has run.
     */
    private long mediaDuration;
    private OnShownListener onShownListener;
    private OnHiddenListener onHiddenListener;

    /**
     * Set by the first-show branch of show and cleared by hide; the refresh loop only reschedules
     * while it is true.
     */
    private boolean showing;
    /**
     * True between start and stop of a seek-bar drag; updateProgress returns 0 without touching
     * any view while it is set.
     */
    private boolean seeking;

    /**
     * 遅延シーク処理
     */
    private Runnable pendingSeek;

    /**
     * コントローラ表示用のポップアップ
     */
    private PopupWindow popupWindow;
    private int animationStyle;
    private boolean showSeekButtons;
    private View anchorView;
    /**
     * 设置ture 代表是 在正常的手机界面Layout中直接用 设置false是独立弹起PopupWindow放置布局
     */
    private boolean inlineMode = false;
    /**
     * コントローラのルートビュー
     */
    private View rootView;
    /**
     * 再生のプログレスバーのスライディング
     */
    private SeekBar.OnSeekBarChangeListener rewClickListener = new SeekBar.OnSeekBarChangeListener() {
        // Shows the controls for an hour so they do not fade mid-drag, and removes queued
        // refreshes so the bar is not moved under the user's finger.
        public void onStartTrackingTouch(SeekBar bar) {
            seeking = true;
            show(3600000);
            handler.removeMessages(2);
            if (seekDelayed) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser)
                return;

            // Progress runs 0..1000 per mille of the duration: 200000 ms at progress 250 gives
            // 50000 ms. The multiplication is done in long before dividing, so no precision is
            // lost to rounding first.
            final long position = (mediaDuration * progress) / 1000L;
            String scrubbing = formatTime(position);

            if (seekDelayed) {
                // Each movement cancels the previous pending seek, so only the position held for
                // 200 ms without further movement reaches the player.
                handler.removeCallbacks(pendingSeek);
                pendingSeek = new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.seekTo(position);
                    }
                };
                handler.postDelayed(pendingSeek, 200L);
            }
            if (startTimeView != null) {
                startTimeView.setText(scrubbing);
            }
        }

        // Restores the normal hide timeout and unmutes audio. The refresh that show queues is
        // removed and replaced by one delayed by 1 s after seeking is cleared, so a single loop
        // restarts after any 200 ms pending seek has fired.
        public void onStopTrackingTouch(SeekBar bar) {
            if (!seekDelayed) {
                mediaPlayer.seekTo(mediaDuration * bar.getProgress() / 1000L);
            }

            show(defaultTimeout);
            handler.removeMessages(2);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    };
    /**
     * 早送りボタン：15000ミリ秒進める
     */
    private OnClickListener ffwdClickListener = new OnClickListener() {
        public void onClick(View view) {
            // Adds 15 s to the current position, refreshes the bar at once instead of waiting for
            // the next tick, and restarts the hide countdown.
            long pos = mediaPlayer.getCurrentPosition() + 15 * 1000;
            mediaPlayer.seekTo(pos);
            updateProgress();
            show(defaultTimeout);
        }
    };

    /*
      再生状態ボタンをクリック
     */
    private OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            togglePlayPause();
            show(defaultTimeout);
        }
    };
    /**
     * 巻き戻しボタン：5000ミリ秒戻す
     */
    private OnClickListener rewindClickListener = new OnClickListener() {
        public void onClick(View view) {
            // Subtracts 5 s from the current position and passes the result to seekTo unchanged,
            // then refreshes the bar and restarts the hide countdown.
            long pos = mediaPlayer.getCurrentPosition() - 5 * 1000;
            mediaPlayer.seekTo(pos);
            updateProgress();
            show(defaultTimeout);
        }
    };

    public MediaController(Context context) {
        super(context);

        // inlineMode still holds its false initializer here and init always returns true, so a
        // popup is always created; the controls themselves are inflated later in setAnchorView.
        if (inlineMode == false && init(context))
            createPopup();
    }

    /**
     * アクティビティの中にプレイヤーコントロールが表示されます
     */
    public MediaController(Context context, AttributeSet rs) {
        // Inline mode: the controller is its own root and inflates the controls into itself;
        // binding waits for onFinishInflate, which runs after XML inflation of this view
        // completes.
        super(context, rs);
        rootView = this;
        inlineMode = true;

        init(context);
        inflateControls();
    }

    public MediaController(Context context, boolean useFastForward, boolean disableProgressbar) {
        this(context);
        // Assigned after this(context), so it overrides the default that init sets; it only
        // affects views bound later by setAnchorView.
        showSeekButtons = useFastForward;
        seekBarDisabled = disableProgressbar;
    }

    public MediaController(Context context, boolean useFastForward) {
        this(context);
        showSeekButtons = useFastForward;
    }

    private boolean init(Context context) {
        showSeekButtons = true;
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    @Override
    public void onFinishInflate() {
        // Only inline mode has rootView set at this point; popup mode binds its views in
        // setAnchorView instead.
        if (rootView != null) {
            bindViews(rootView);
        }
        super.onFinishInflate();
    }

    private void createPopup() {
        popupWindow = new PopupWindow(appContext);
        // Not focusable, so key events keep going to the window underneath; touches outside the
        // popup are allowed through.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        animationStyle = android.R.style.Animation;
    }

    protected View inflateControls() {
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to the controller and returns the
        // controller itself, so in popup mode rootView and the popup content are this view.
        return inflater.inflate(R.layout.player_control_view, this);
    }

    /**
     * Each lookup may return null and is then left unset; every later use checks for null.
     * Previous and next are always hidden, while rewind and fast-forward visibility follows
     * showSeekButtons only in popup mode.
     */
    private void bindViews(View root) {
        prevButton = (ImageButton) root.findViewById(prevButtonId);
        if (prevButton != null) {
            prevButton.setVisibility(View.GONE);
        }

        nextButton = (ImageButton) root.findViewById(nextButtonId);
        if (nextButton != null) {
            nextButton.setVisibility(View.GONE);
        }

        ffwdButton = (ImageButton) root.findViewById(ffwdButtonId);
        if (ffwdButton != null) {
            ffwdButton.setOnClickListener(ffwdClickListener);
            if (!inlineMode) {
                ffwdButton.setVisibility(showSeekButtons ? View.VISIBLE : View.GONE);
            }
        }

        rewButton = (ImageButton) root.findViewById(rewButtonId);
        if (rewButton != null) {
            rewButton.setOnClickListener(rewindClickListener);
            if (!inlineMode) {
                rewButton.setVisibility(showSeekButtons ? View.VISIBLE : View.GONE);
            }
        }

        playButton = (ImageButton) root.findViewById(R.id.pcv_play_btn);
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(playClickListener);
        }

        seekBar = (SeekBar) root.findViewById(R.id.pcv_seek_bar);

        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = seekBar;
                seeker.setOnSeekBarChangeListener(rewClickListener);
                seeker.setThumbOffset(1);
            }
            // Fixes the per-mille scale that both updateProgress and the seek listener rely on.
            seekBar.setMax(1000);
            seekBar.setEnabled(seekBarDisabled ? false : true);
        }

        endTimeView = (TextView) root.findViewById(R.id.pcv_end_time);
        startTimeView = (TextView) root.findViewById(R.id.pcv_start_time);
    }

    /**
     * Only ever disables the play button when the player cannot pause; setEnabled is the path that
     * can enable it again.
     */
    private void updatePauseState() {
        try {
            if (playButton != null && (!mediaPlayer.canPause())) {
                playButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError e) {
            // canPause を持たない実装は無視する
        }
    }

    /**
     * プログレスバーを修正の再生状態
     */
    private long updateProgress() {
        // Returns 0 with no player or during a drag, leaving the views to the seek listener.
        if (mediaPlayer == null || seeking)
            return 0;

        // Pins both bars to full once playback has ended; the values set below may replace them if
        // the player still reports position and buffer.
        if (playbackEnded) {
            seekBar.setProgress(1000);
            seekBar.setSecondaryProgress(1000);
        }

        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // Skipped when the duration is 0 or negative, which avoids dividing by zero; 30000
                // ms of 120000 ms gives 250.
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffer percentage 0..100 is scaled to the 0..1000 bar range, so 45 % becomes 450.
            seekBar.setSecondaryProgress(percent * 10);
        }

        mediaDuration = duration;

        if (endTimeView != null) {
            endTimeView.setText(formatTime(mediaDuration));
        }
        if (startTimeView != null) {
            startTimeView.setText(formatTime(position));
        }

        return position;
    }

    /**
     * ミリ秒を HH:mm:ss または mm:ss に整形
     */
    private static String formatTime(long timeMs) {
        // 3725000 ms is 3725 s, i.e. 1 h 2 min 5 s, shown as "01:02:05"; 65000 ms has no hours and
        // is shown as "01:05". Locale.US keeps the digits ASCII.
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any touch on the controller restarts the hide countdown and is consumed.
        show(defaultTimeout);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball movement restarts the countdown but returns false, leaving the event
        // unconsumed.
        show(defaultTimeout);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only an event with repeat count 0 toggles, so holding the key does not flip play and
        // pause repeatedly.
        if (event.getRepeatCount() == 0 &&
                (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                        || keyCode == KeyEvent.KEYCODE_SPACE)) {
            togglePlayPause();
            show(defaultTimeout);
            if (playButton != null) {
                playButton.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayIcon();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
            return true;
        } else {
            show(defaultTimeout);
        }
        return super.dispatchKeyEvent(event);
    }

    private void updatePlayIcon() {
        // Skipped until a root view exists, i.e. before setAnchorView in popup mode.
        if (rootView != null && playButton != null) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_media_pause);
            } else {
                playButton.setImageResource(R.drawable.ic_media_play);
            }
        }
    }

    public void setOnlinkViewClickListener(OnlinkViewClickListener linkViewClickListener) {
        this.linkViewClickListener = linkViewClickListener;
    }

    public void setLinkView(View linkView) {
        this.linkView = linkView;
        // The click goes through the same in-call check as togglePlayPause before notifying the
        // registered listener.
        this.linkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.blockIfInCall()) {
                    togglePlayPause();
                    if (linkViewClickListener != null) {
                        linkViewClickListener.onLinkViewClick();
                    }
                }
            }
        });
    }

    /**
     * プレイヤーの再生状態を制御します
     */
    private void togglePlayPause() {
        // Does nothing while Utils.blockIfInCall returns true. Pausing shows linkView and starting
        // hides it; starting also clears playbackEnded, which is what lets show display the
        // controls again.
        if (!Utils.blockIfInCall()) {
            if (mediaPlayer.isPlaying()) {
                if (linkView != null)
                    linkView.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
            } else {
                playbackEnded = false;
                if (linkView != null)
                    linkView.setVisibility(View.GONE);
                mediaPlayer.start();
            }
            updatePlayIcon();
        }
    }

    @Override
    public void setAnchorView(View view) {
        // A null anchor sets the shared defaultTimeout to 0, so the controls stay up until hidden.
        // In popup mode the children are removed before reinflating, so repeated calls do not
        // stack layouts, and the views are rebound to the listeners after every call.
        anchorView = view;

        if (anchorView == null) {
            defaultTimeout = 0;
        }
        if (!inlineMode) {
            removeAllViews();
            rootView = inflateControls();
            popupWindow.setContentView(rootView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bindViews(rootView);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        // Needs to be called before any button, key or show path runs, because they call
        // mediaPlayer directly.
        mediaPlayer = player;
        updatePlayIcon();
    }

    @Override
    public void show() {
        show(defaultTimeout);
    }

    /**
     * ビューを表示する
     */
    @Override
    public void show(int timeout) {
        // カスタムコントローラの有効化のチェック
        if (!enabled) {
            setVisibility(View.GONE);
            return;
        }

        // コントローラ表示オプションかどうかをチェック
        if (!showEnabled) {
            if (progressStateListener != null) {
                progressStateListener.onProgressState(false);
            }
            return;
        }

        // After completion show does nothing until togglePlayPause restarts playback.
        if (playbackEnded == true) {
            return;
        }

        // First display only: focus the play button, disable it if the player cannot pause, then
        // make the view visible or open the popup, and notify the listeners.
        if (!showing) {
            // A window token means the anchor is attached to a window; without one the status bar
            // call is skipped.
            if (anchorView != null && anchorView.getWindowToken() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    anchorView.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
            }
            if (playButton != null) {
                playButton.requestFocus();
            }

            updatePauseState();

            if (inlineMode) {
                setVisibility(View.VISIBLE);
            } else {
                int[] location = new int[2];
                if (anchorView != null) {
                    anchorView.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

                    popupWindow.setAnimationStyle(animationStyle);
                    // With Gravity.BOTTOM and y 0 the popup sits at the bottom of the screen,
                    // shifted by the anchor's left edge; only the rectangle's left value is used.
                    popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, anchorRect.left, 0);
                } else {
                    // With no anchor, location stays {0, 0}, so the popup is shown at the
                    // bottom-left of rootView's window.
                    Rect anchorRect = new Rect(location[0], location[1], location[0] + rootView.getWidth(), location[1] + rootView.getHeight());
                    popupWindow.setAnimationStyle(animationStyle);
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM, anchorRect.left, 0);
                }
            }

            showing = true;
            if (progressStateListener != null) {
                progressStateListener.onProgressState(true);
            }
            if (onShownListener != null) {
                onShownListener.onShown();
            }
        }
        // Runs on every call, even when the controls were already showing, so a repeated show also
        // refreshes the icon and sends a fresh progress tick.
        updatePlayIcon();

        // プログレスバーを更新します
        handler.sendEmptyMessage(2);

        // メッセージを送信する
        if (timeout != 0) {
            // Removing the earlier FADE_OUT restarts the countdown: show(3000) at 0 ms and again
            // at 2000 ms hides at 5000 ms. A timeout of 0 leaves an already queued FADE_OUT in
            // place.
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(FADE_OUT), timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void hide() {
        // カスタムコントローラの有効化のチェック
        if (!enabled) {
            setVisibility(View.GONE);
            return;
        }

        // コントローラ表示オプションかどうかをチェック
        if (!showEnabled) {
            if (progressStateListener != null) {
                progressStateListener.onProgressState(false);
            }
            return;
        }

        // Stops the refresh loop before hiding; if dismiss throws IllegalArgumentException because
        // the window is already gone, it is logged and the state is still cleared.
        if (showing) {
            try {
                handler.removeMessages(2);

                if (inlineMode) {
                    setVisibility(View.GONE);
                } else {
                    popupWindow.dismiss();
                }
            } catch (IllegalArgumentException ex) {
                Log.d("PLMediaController", "MediaController already removed");
            }

            showing = false;
            if (onHiddenListener != null) {
                onHiddenListener.onHidden();
            }
        }
        // The listener receives false on every call that gets this far, even when the controls
        // were already hidden.
        if (progressStateListener != null) {
            progressStateListener.onProgressState(false);
        }
    }

    /**
     * Enables or disables the individual controls, which is separate from the public enabled field
     * that show and hide check. A seek bar disabled by the constructor flag is left alone, and
     * updatePauseState may disable the play button again right after it was enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {

        if (playButton != null) {
            playButton.setEnabled(enabled);
        }

        if (ffwdButton != null) {
            ffwdButton.setEnabled(enabled);
        }

        if (rewButton != null) {
            rewButton.setEnabled(enabled);
        }

        if (seekBar != null && !seekBarDisabled) {
            seekBar.setEnabled(enabled);
        }

        updatePauseState();

        super.setEnabled(enabled);
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public void setOnProgressStateListener(OnMediaProgressStateListener listener) {
        progressStateListener = listener;
    }

    /**
     * Whole percent by integer division: 59999 ms of 60000 ms gives 99, and only an exact match
     * gives 100; 0 without a player or with a duration of 0 or less.
     */
    public int getProgressPercent() {
        int percent = 0;
        if (mediaPlayer != null) {
            long curDuration = mediaPlayer.getCurrentPosition();
            long totalDuration = mediaPlayer.getDuration();
            if (totalDuration > 0) {
                long pos = 100 * curDuration / totalDuration;
                percent = (curDuration == totalDuration) ? 100 : (int) (pos);
            }
        }
        return percent;
    }

    public boolean isMediaPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Goes through performClick, so the same toggle and countdown path as a real tap runs; the
     * play button has to be bound.
     */
    public void setPlayingState(boolean play) {
        if (mediaPlayer.isPlaying()) {
            if (!play)
                playButton.performClick();
        } else if (play)
            playButton.performClick();
    }

    public void resetProgress() {
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    /**
     * リンクビューのクリックリスナー
     */
    public interface OnlinkViewClickListener {
        void onLinkViewClick();
    }

    /**
     * コントローラの表示状態リスナー
     */
    public interface OnMediaProgressStateListener {
        /**
         * 表示時 true、非表示時 false
         */
        void onProgressState(boolean state);
    }
}
