/*
 * Press-and-hold voice recorder. A touch down passes a double-tap guard, a permission check and a
 * storage check. It then creates the recorder on first use, keeps the screen on, starts recording
 * and arms a 30 second timeout. Dragging 20 pixels above the top switches to a cancel state;
 * releasing below that line stops and reports the recording, and releasing above it discards it.
 * The timeout, pause and detach all end a recording by dispatching synthetic touch events through
 * the same path, and a handler forwards the recorder's level messages to the status listener
 * according to recordState.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.audio.MyMediaRecorder;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.sm.SmVoicePlayManager;

import java.lang.ref.WeakReference;

import pub.devrel.easypermissions.EasyPermissions;

public class SmAudioRecordLayout extends FrameLayout implements View.OnTouchListener {

    /**
     * Optional; without it, the permission request and the keep-screen-on flag are skipped.
     */
    private Activity activity;
    private AudioManager audioManager;
    private MyMediaRecorder recorder;

    private OnRecordAudioStatusListener statusListener;
    private OnRecordAudioSuccessListener successListener;
    /**
     * 0 is idle, 1 is recording, and 2 means past the cancel line or after a failed start. The
     * handler reads it to pick which level callback to call.
     */
    private int recordState = 0;
    /**
     * True only between a started recording and the event that ends it. pause and detach check it
     * before injecting events.
     */
    private volatile boolean recording = false;

    public void setmActivity(Activity mActivity) {
        this.activity = mActivity;
    }

    public SmAudioRecordLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmAudioRecordLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmAudioRecordLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Nothing audio-related is created here; init runs on the first accepted touch down.
        setOnTouchListener(this);
    }

    private void init() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (recorder == null) {
            // Created once and reused across recordings. Its handler reaches this layout only
            // through a weak reference.
            recorder = new MyMediaRecorder(new MicPhoneHandler(this), getContext(), 256, 8000);
        }
    }

    private void keepScreenLight() {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void cancleScreenLight() {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The injected CANCEL has y = 0, which passes the y > -20 check, so pausing stops and keeps
     * the current recording instead of discarding it.
     */
    public void pause() {
        pausePlayAudio();
        if (recording) {
            MotionEvent motionEvent = MotionEvent.obtain(0, 0,
                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
            dispatchTouchEvent(motionEvent);
        }
    }

    private void pausePlayAudio() {
        if (SmVoicePlayManager.getInstance().isPlaying()) {
            SmVoicePlayManager.getInstance().pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        startRecordTiming();
        if (recording) {
            // y = -20 fails the y > -20 check, so a recording still running at detach is discarded
            // and reported as cancelled.
            MotionEvent motionEvent = MotionEvent.obtain(0, 0,
                    MotionEvent.ACTION_UP, 0, -20, 0);
            dispatchTouchEvent(motionEvent);
        }
        cancelRecordTiming();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch down that comes too soon after the last one is refused here.
                    if (!Utils.isFastDoubleClick()) {
                        if (!EasyPermissions.hasPermissions(getContext(), RxPermissionUtil.recordAudioPermissionList)) {
                            if (activity != null) {
                                EasyPermissions.requestPermissions(activity, "录音需要录音权限", 280, RxPermissionUtil.recordAudioPermissionList);
                            }
                            // Returning false after asking for permission leaves this gesture
                            // unrecorded, so the user has to press again after access is granted.
                            return false;
                        }
                        pausePlayAudio();
                        if (!FileUtils.isExternalStorageMounted()) {
                            ToastUtil.showToast(getContext(),
                                    getContext().getString(R.string.record_voice_tips_1));
                            return false;
                        } else {
                            try {
                                init();
                                keepScreenLight();

                                if (statusListener != null) {
                                    statusListener.startRecord();
                                }
                                // recording is set before start, so the catch can reset it if
                                // start throws.
                                recording = true;
                                recordState = 1;
                                recorder.start(null, "audio_signature", getContext());
                                startRecordTiming();
                            } catch (Exception e) {
                                // Undoes each step of the start path and reports an error, so the
                                // layout can accept the next touch down.
                                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                                cancleScreenLight();
                                recorder.discard();
                                recording = false;
                                cancelRecordTiming();
                                recordState = 2;
                                ToastUtil.showToastById(getContext(), R.string.recoding_fail);
                                if (statusListener != null) {
                                    statusListener.recordAudioError();
                                }
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // dragging the finger above the view switches to the cancel state
                    if (event.getY() < 0) {
                        // Between 0 and -20 nothing changes: y = -10 keeps the recording state and
                        // y = -25 switches to cancel.
                        if (Math.abs(event.getY()) >= 20) {
                            recordState = 2;
                            if (statusListener != null) {
                                statusListener.releaseFingerStopRecord();
                            }
                        }
                    } else {
                        recordState = 1;
                        if (statusListener != null) {
                            statusListener.moveFingerToStopRecord();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting the state first stops the handler from forwarding more levels.
                    // This runs even when no recording was active.
                    recordState = 0;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    cancelRecordTiming();
                    // Covers a touch down that was refused or failed, and an UP that arrives after
                    // pause, the timeout or detach has already ended the recording.
                    if (!recording) {
                        return true;
                    }
                    recording = false;
                    cancleScreenLight();
                    // Same 20 pixel line as the move check: y = -19 keeps the recording and y =
                    // -20 discards it.
                    if (event.getY() > -20) {
                        try {
                            int recordTime = recorder.stop();
                            // A positive time is a success and is passed on with the file path.
                            // Zero means too short, and a negative value or an exception is
                            // reported as an error.
                            if (recordTime > 0) {
                                if (statusListener != null) {
                                    statusListener.recordAudioSuccessful();
                                }
                                if (successListener != null) {
                                    successListener.onRecordAudioSuccess(recorder.getFilePath(),recordTime);
                                }
                            } else {
                                if (recordTime == 0) {
                                    if (statusListener != null) {
                                        statusListener.audioRecordTimeTooShort();
                                    }
                                } else {
                                    if (statusListener != null) {
                                        statusListener.recordAudioError();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (statusListener != null) {
                                statusListener.recordAudioError();
                            }
                        }
                    } else {
                        recorder.discard();
                        if (statusListener != null) {
                            statusListener.cancelRecord();
                        }
                    }
                    break;
            }


        } catch (Exception ignored) {

        }
        // Any exception in the handler is swallowed, and the event still counts as consumed.
        return true;
    }

    /**
     * Created once and reused, so removeCallbacks can find the same instance that was posted.
     */
    private Runnable timingRunnable;

    private void cancelRecordTiming() {
        if (timingRunnable != null) {
            removeCallbacks(timingRunnable);
        }
    }

    private void startRecordTiming() {
        // Removing any pending timeout first keeps only one armed.
        cancelRecordTiming();
        if (timingRunnable == null) {
            timingRunnable = () -> {
                // At y=0 the y check passes, so a recording that reaches the time limit is
                // saved, not discarded.
                MotionEvent motionEvent = MotionEvent.obtain(0, 0,
                        MotionEvent.ACTION_UP, 0, 0, 0);
                dispatchTouchEvent(motionEvent);
            };
        }
        // 30000 ms caps a recording at 30 seconds from the touch down.
        postDelayed(timingRunnable, 30000);
    }

    public void setOnListener(OnRecordAudioStatusListener listener) {
        statusListener = listener;
    }


    public void setOnRecordAudioSuccessListener(OnRecordAudioSuccessListener successListener) {
        this.successListener = successListener;
    }

    private static class MicPhoneHandler extends Handler {

        /**
         * Weak, so a message queued after the layout is gone does not keep it alive and is
         * ignored.
         */
        final WeakReference<SmAudioRecordLayout> layoutRef;

        MicPhoneHandler(SmAudioRecordLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            if (layoutRef.get() == null || layoutRef.get().statusListener == null) {
                return;
            }
            // Levels at or below -2 become 0 and anything above 3 is clamped: what = 7 gives 3,
            // and what = 2 gives 2.
            int voiceUi = msg.what / 2 < 0 ? 0 : msg.what;
            if (voiceUi > 3) {
                voiceUi = 3;
            }
            // Nothing is shown without a status listener. Levels in the idle state are ignored.
            switch (layoutRef.get().recordState) {
                case 1:
                    layoutRef.get().statusListener.recordingShow(voiceUi);
                    break;
                case 2:
                    layoutRef.get().statusListener.cancelRecordingShow(voiceUi);
                    break;

                default:
            }
        }
    }

    /**
     * Callbacks the layout calls from its touch handling and its level handler. Each call is
     * skipped when no listener is set.
     */
    public interface OnRecordAudioStatusListener {

        void recordAudioError();

        void cancelRecord();

        void recordAudioSuccessful();

        void recordingShow(int volume);

        void moveFingerToStopRecord();

        void releaseFingerStopRecord();

        void startRecord();

        /**
         * Receives the same clamped level as recordingShow while the state is 2.
         */
        void cancelRecordingShow(int voiceUi);

        void audioRecordTimeTooShort();

    }
    /**
     * Called for each successful recording with the recorder's file path and its positive recorded
     * time.
     */
    public interface OnRecordAudioSuccessListener{
        void onRecordAudioSuccess(String path,int time);
    }
}
