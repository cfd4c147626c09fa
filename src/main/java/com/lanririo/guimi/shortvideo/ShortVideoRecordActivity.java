/*
 * Runs the short-video recording screen, which records up to 30 seconds in sections, joins them
 * and passes the file to ShortVideoUploadActivity. onCreate configures PLShortVideoRecorder from
 * index-based settings. onResume resumes the camera and, when a tracker model exists, routes every
 * preview frame through a face-tracking filter. The record toggle begins and ends sections, and
 * the recorder's callbacks keep totalDuration, isRecording, the progress bar, the duration text
 * and the button states in step. The record button is refused until onReady sets cameraState. The
 * screen also closes on a confirmed exit, an incoming media event or a phone-state broadcast.
 */
package com.lanririo.guimi.shortvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.SelectLocalVideoEvent;
import com.lanririo.guimi.event.XaaMediaComeEvent;
import com.lanririo.guimi.shortvideo.tracker.QiniuLiveTrackerWrapper;
import com.lanririo.guimi.shortvideo.utils.Config;
import com.lanririo.guimi.shortvideo.utils.RecordSettings;
import com.lanririo.guimi.shortvideo.utils.ToastUtils;
import com.lanririo.guimi.shortvideo.view.FocusIndicator;
import com.lanririo.guimi.shortvideo.view.SectionProgressBar;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.ImageGridActivity;
import com.lanririo.guimi.ui.widget.BeautyDialog;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.VideoBeautyView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.KWUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.VideoPreviewUtils;
import com.lanririo.guimi.util.VideoRecordUtils;
import com.lanririo.guimi.video.util.ShortVideoContactAsynTask;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, focus, record-state and save listener, so clicks and recorder callbacks
 * all land in methods of this one object and share its fields.
 */
public class ShortVideoRecordActivity extends BaseActivity implements View.OnClickListener, PLFocusListener, PLRecordStateListener, PLVideoSaveListener {

    private static final String TAG = "ShortVideoRecordActivity";

    private ImageView closeButton;
    private GLSurfaceView previewView;
    private ToggleButton recordToggle;
    private View deleteButton;
    private View concatButton;
    private View switchCameraButton;
    private TextView durationText;
    private FocusIndicator focusIndicator;
    private LinearLayout bottomButtonLayout;
    private ImageView effectButton;
    private ImageView openFolderButton;
    private SectionProgressBar progressBar;

    private PLShortVideoRecorder recorder;
    private PLCameraSetting cameraSetting;

    /**
     * Full wake lock taken in onCreate. onDestroy releases it only if it is still held.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Set to true in onCreate and to false in onDestroy. It is static, so it reflects the latest
     * instance rather than any particular one.
     */
    public static boolean isActive = false;

    /**
     * Starts at -1, and onReady sets it to CAMERA_SETTING_STATE_IDLE or
     * CAMERA_SETTING_STATE_ADVANCED. onClick refuses to record while it holds any other value.
     */
    private int cameraState = -1;//相机状态

    private String errorMessage;

    /**
     * Chooses IDLE or ADVANCED in onReady. updateButtonStates treats both the same way.
     */
    private boolean useDefaultMode = true;
    private boolean isLoading;

    ProgressDialog progressDialog;
    /**
     * True between onRecordStarted and onRecordStopped. updateDurationText uses it to decide
     * whether to add the running section's elapsed time.
     */
    private boolean isRecording = false;
    /**
     * Milliseconds of completed sections, as reported by the recorder in onSectionIncreased and
     * onSectionDecreased.
     */
    private long totalDuration = 0;// 总的时长
    /**
     * Wall-clock millis when the current section began. It is reset to 0 when recording stops.
     */
    private long sectionStartTime = 0;
    private long pauseStartTime = 0;

    /**
     * Checked by the delayed tracker start so that it does nothing if the activity was paused
     * before the delay ran out.
     */
    boolean isResumed = false;
    Handler handler = new Handler();
    /**
     * On crash-flagged devices, frames bypass the tracker until this becomes true. It is set only
     * by the delayed start.
     */
    boolean isTrackerStarted = false;
    /**
     * Delay before the tracker starts on crash-flagged devices: 2000 ms at first, 3000 ms after
     * any pause and 800 ms after a camera switch.
     */
    long delayMillis = 2000;
    boolean isSwitchingCamera = false;
    /**
     * Latest preview surface size, saved so the delayed tracker start can use it later.
     */
    int previewWidth, previewHeight;

    BeautyDialog beautyDialog;

    /**
     * Flipped between 1 and 0 by "1 - cameraFacingIndex" on each switch done through the beauty
     * view.
     */
    int cameraFacingIndex = 1;
    boolean isPaused = false;
    boolean isStopped = false;

    // 美颜效果控制
    private QiniuLiveTrackerWrapper trackerWrapper;

    private VideoBeautyView beautyView;

    boolean needReset = false;
    /**
     * Must be true before detectCrashDevice can flag a device at all.
     */
    public static boolean isCrashCheckEnabled = false;
    boolean isCrashDevice;

    /**
     * The topic id travels as the "topic_id" extra. initTopicId reads it back and falls back to
     * "0" if it is absent.
     */
    public static Intent createIntent(Activity activity, String topicId) {
        Intent intent = new Intent(activity, ShortVideoRecordActivity.class);
        intent.putExtra("topic_id", topicId);
        return intent;
    }

    /**
     * Immersive sticky mode hides the status and navigation bars. They reappear for a moment on an
     * edge swipe and then hide again, while the layout flags keep content laid out as if the bars
     * were absent.
     */
    public static void hideSystemUI(View v) {
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Flags the device only when the check is enabled and either the saved preference is set or
     * the model is one of the two listed. Once set, the flag is never cleared here. It makes the
     * tracker start late and leaves frames unfiltered until it does.
     */
    void detectCrashDevice() {
        if ((PrefUtils.getBoolean("short_video_record_crash", false) || "SM-G9200".equals(Build.MODEL) || "BLN-AL10".equals(Build.MODEL)) && isCrashCheckEnabled) {
            isCrashDevice = true;
        }
    }

    String topicId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        hideSystemUI(getWindow().getDecorView());
        setContentView(R.layout.activity_record);
        // Empties Config.baseDir, which becomes the recorder's cache directory below, so each
        // visit starts with no cached files.
        FileUtils.deletePath(Config.baseDir);
        isActive = true;

        detectCrashDevice();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "SHORT_VIDEO");
        wakeLock.acquire();
        initTopicId();
        EventBus.getDefault().register(this);
        progressBar = (SectionProgressBar) findViewById(R.id.record_progressbar);
        previewView = (GLSurfaceView) findViewById(R.id.preview);
        closeButton = (ImageView) findViewById(R.id.ar_img_close);
        closeButton.setOnClickListener(this);
        recordToggle = (ToggleButton) findViewById(R.id.record);
        deleteButton = findViewById(R.id.delete);
        concatButton = findViewById(R.id.concat);
        switchCameraButton = findViewById(R.id.switch_camera);
        openFolderButton = (ImageView) findViewById(R.id.ar_img_open_folder);
        openFolderButton.setOnClickListener(this);
        effectButton = ((ImageView) findViewById(R.id.ar_img_hx_effect));
        effectButton.setOnClickListener(this);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ar_layout_bottom_btn);

        durationText = (TextView) findViewById(R.id.ar_record_total_time);
        focusIndicator = (FocusIndicator) findViewById(R.id.focus_indicator);
        durationText.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");

        recorder = new PLShortVideoRecorder();
        VideoRecordUtils.logDeviceInfo();
        // Each index is mapped through a RecordSettings array by the get* helpers below. An index
        // outside its array throws ArrayIndexOutOfBoundsException while the screen is being
        // created.
        int previewSizeRatioIndex = VideoRecordUtils.getPreviewRatioIndex();
        int previewSizeLevelIndex = VideoRecordUtils.getPreviewResolutionIndex();
        int encodingSizeLevelIndex = VideoRecordUtils.getEncodingSizeLevelIndex();
        int encodingBitrateIndex = VideoRecordUtils.getEncodingBitrateLevelIndex();
        cameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID facingId = getBestCameraFacing();
        cameraSetting.setCameraId(facingId);
        cameraSetting.setCameraPreviewSizeRatio(getPreviewSizeRatio(previewSizeRatioIndex));
        cameraSetting.setCameraPreviewSizeLevel(getPreviewSizeLevel(previewSizeLevelIndex));
        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();
        PLVideoEncodeSetting videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(getEncodingSizeLevel(encodingSizeLevelIndex));
        videoEncodeSetting.setEncodingBitrate(getEncodingBitrate(encodingBitrateIndex));
        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
        // The built-in face beauty starts at zero strength. The visible effects on this screen
        // come from the tracker filter installed in setupTracker.
        PLFaceBeautySetting faceBeautySetting = new PLFaceBeautySetting(0, 0f, 0f);
        PLRecordSetting recordSetting = new PLRecordSetting();
        // 30000 ms matches the progress bar's total time, so a full bar equals the maximum
        // recording length.
        recordSetting.setMaxRecordDuration(30000L);
        recordSetting.setVideoCacheDir(Config.baseDir);
        recordSetting.setVideoFilepath(Config.recordPath);
        recorder.prepare(previewView, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, faceBeautySetting, recordSetting);
        // Draws a marker at the 3-second point on the 30-second bar.
        progressBar.setMarkerTime(3000L);
        progressBar.setTotalTime(30000L);
        // Called with zero sections so delete and concat start hidden. It also refreshes the
        // duration text, so it shows 0.0S.
        updateSectionButtons(0, 0);
        deleteButton.setVisibility(View.INVISIBLE);
        concatButton.setVisibility(View.INVISIBLE);
        setupListeners();
        registerPhoneStatReceiver();
    }

    /**
     * Posts a one-shot start after delayMillis. It passes the saved preview size and a fixed
     * 1080x1920 output size. Any exception is swallowed, which leaves isTrackerStarted false, so
     * frames keep skipping the tracker. onPause removes a pending start on crash-flagged devices.
     */
    void startTrackerDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isResumed) {
                        trackerWrapper.onSurfaceChanged(previewWidth, previewHeight, 1080, 1920);
                        isTrackerStarted = true;
                    }
                } catch (Exception e) {

                }
            }
        }, delayMillis);
    }

    /**
     * Any matching phone broadcast runs the activity's pause steps at once, which ends an open
     * section and stops the timer, and then closes the screen.
     */
    class PhoneStatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShortVideoRecordActivity.this.onPause();
            finish();
        }
    }

    /**
     * A null or empty extra becomes "0", so topicId is never empty when it is passed to the upload
     * screen.
     */
    private void initTopicId() {
        topicId = getIntent().getStringExtra("topic_id");
        if (!StringUtils.isNotEmpty(topicId)) {
            topicId = "0";
        }
    }

    private void setupListeners() {
        recordToggle.setOnClickListener(this);
        recorder.setRecordStateListener(this);
        recorder.setFocusListener(this);
        // Converts a single tap into a manual focus request. It also stores the indicator's
        // top-left corner so the indicator can be centred on the tap. Example: a tap at (500, 800)
        // with a 120x120 indicator gives focusLeft 440 and focusTop 740.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                focusLeft = (int) e.getX() - focusIndicator.getWidth() / 2;
                focusTop = (int) e.getY() - focusIndicator.getHeight() / 2;
                recorder.manualFocus(focusIndicator.getWidth(), focusIndicator.getHeight(), (int) e.getX(), (int) e.getY());
                return false;
            }
        });

        // Always returns true so the preview consumes the whole touch sequence and the detector
        // sees every event up to the tap. Detector exceptions are ignored.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    gestureDetector.onTouchEvent(event);
                } catch (Exception e) {
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // The toggle stays disabled until the recorder calls onReady, which enables it again.
        recordToggle.setEnabled(false);
        recorder.resume();
        // A new tracker is built on every resume, because onPause destroys the previous one.
        // Without the model file no filter listener is installed and frames are recorded
        // unchanged.
        if (KWUtil.isModelExists()) {
            setupTracker(cameraSetting);
            if (trackerWrapper != null) {
                trackerWrapper.onResume(this);
            }
        }
        // Asks for focus at the centre of the screen. Failures are ignored.
        try {
            recorder.manualFocus(focusIndicator.getWidth(),
                    focusIndicator.getHeight(), Tools.getScreenSize(this).x/2, Tools.getScreenSize(this).y/2);
        }catch (Exception e){

        }
    }


    @Override
    protected void onPause() {
        // On crash-flagged devices this clears the tracker-started flag, lengthens the next delay
        // to 3000 ms and drops any pending delayed start, so the next resume starts the tracker
        // late again.
        if (isCrashDevice) {
            isTrackerStarted = false;
            needReset = false;
            delayMillis = 3000;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        isResumed = false;
        recorder.pause();
        // The filter listener is detached before the tracker is paused and destroyed, so the
        // recorder stops handing frames to it first.
        recorder.setVideoFilterListener(null);
        if (trackerWrapper != null) {
            trackerWrapper.onPause(this);
            trackerWrapper.onDestroy(this);
        }
        // performClick unchecks the toggle and runs onClick, which ends the open section.
        if (recordToggle.isChecked()) {
            recordToggle.performClick();
        }
        recorder.pause();
        recorder.setVideoFilterListener(null);
        // If the section is still marked as running, its elapsed time is added to totalDuration
        // and the recording state is reset through onRecordStopped, which stops the timer.
        if (isRecording) {
            totalDuration += System.currentTimeMillis() - sectionStartTime;
            onRecordStopped();
        }
        resumeSticker();

        progressBar.setState(SectionProgressBar.State.PAUSE);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Stops the 200 ms timer, so no update reaches views after destruction.
        uiHandler.removeMessages(MSG_UPDATE_RECORD_TIME);
        recorder.destroy();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        EventBus.getDefault().unregister(this);
        if (trackerWrapper != null) {
            trackerWrapper.onSurfaceDestroyed();
            trackerWrapper.onDestroy(this);
        }
        if (beautyView != null) {
            beautyView.resumeStickerAdapter();
            beautyView.setOnEventListener(null);
        }
        if (recorder != null) {
            recorder.setVideoFilterListener(null);
        }
        // Safe to call even when nothing is registered, because of the null check inside.
        unregisterPhoneStatReceiver();
    }

    /**
     * Asks the recorder to drop the last section. On success, the recorder reports the new total
     * through onSectionDecreased. Only a failure is handled here, with a toast.
     */
    public void onClickDelete(View v) {
        if (!recorder.deleteLastSection()) {
            ToastUtils.showToast(ShortVideoRecordActivity.this, "delete last section failed!");
        }
    }

    public void onClickConcat(View v) {
        // Requires at least 5 seconds in total. For example, 4900 ms shows the tip, while 5000 ms
        // goes on to join the sections.
        if (totalDuration < 5000) {
            ToastUtil.showToast(this, getString(R.string.shortvideo_duration_tips));
            return;
        }
        progressDialog.show();
        // This activity is the save listener, so the result arrives in onSaveVideoSuccess or
        // onSaveVideoFailed, and each of them dismisses the dialog.
        recorder.concatSections(this);
    }

    /**
     * Also called with a null view by the beauty view's event listener. Without a beauty view, the
     * camera switches at once. With one, a dialog shows and the button is disabled for 500 ms.
     * Then the recorder and tracker switch together, the dialog closes and the button is enabled
     * again.
     */
    public void onClickSwitchCamera(View v) {
        if (isCrashDevice) {
            isTrackerStarted = false;
            needReset = false;
            delayMillis = 800;
        }
        updateButtonStates(BUTTON_STATE_SWICHING_CAMERA);
        if (beautyView == null) {
            recorder.switchCamera();
        } else {
            beautyView.swicthCamera(true);
            beautyView.swicthCameraFilter(true);
            if (beautyDialog == null) {
                beautyDialog = new BeautyDialog(this);
            }
            beautyDialog.show();
            switchCameraButton.setEnabled(false);
            beautyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recorder.switchCamera();
                    trackerWrapper.switchCamera(cameraSetting.getCameraId());
                    cameraFacingIndex = 1 - cameraFacingIndex;
                    // isSwitchingCamera makes sure only one reset is pending at a time. A switch
                    // within the 1000 ms window does not schedule another call to
                    // swicthCamera(false).
                    if (!isSwitchingCamera) {
                        beautyView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                beautyView.swicthCamera(false);
                                isSwitchingCamera = false;
                            }
                        }, 1000);
                    }
                    if (!isSwitchingCamera) {
                        isSwitchingCamera = true;
                    }
                    beautyDialog.dismiss();
                    switchCameraButton.setEnabled(true);
                }
            }, 500);
        }
    }


    private void resumeSticker() {
        if (beautyView != null) {
            beautyView.resumeStickerAdapter();
        }
    }

    /**
     * Called by the recorder once the camera and microphone are ready. UI work is posted with
     * runOnUiThread so it runs on the main thread whatever thread calls this.
     */
    @Override
    public void onReady() {
        if (useDefaultMode) {
            cameraState = CAMERA_SETTING_STATE_IDLE;
        } else {
            cameraState = CAMERA_SETTING_STATE_ADVANCED;
        }
        updateButtonStates(cameraState);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                recordToggle.setEnabled(true);
                ToastUtils.showToast(ShortVideoRecordActivity.this, getString(R.string.record_ready));
            }
        });
    }

    @Override
    public void onError(int code) {
        // Only codes 4 and 5 set a message. Any other code shows whatever errorMessage already
        // holds.
        if (code == 4) {
            errorMessage = getString(R.string.camera_setup_fail);
        } else if (code == 5) {
            errorMessage = getString(R.string.microphone_setup_fail);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(ShortVideoRecordActivity.this, errorMessage);
            }
        });
    }

    @Override
    public void onDurationTooShort() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(ShortVideoRecordActivity.this, "Video too short");
            }
        });
    }


    /**
     * 每次录制开始
     * 启用定时器（200ms执行一次），每次执行更新时间，以文本的形式展示，在onRecordStopped中释放
     */
    @Override
    public void onRecordStarted() {
        // sectionStartTime is the base from which updateDurationText adds live elapsed time to the
        // completed total.
        isRecording = true;
        sectionStartTime = System.currentTimeMillis();
        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UPDATE_RECORD_TIME));
        updateButtonStates(BUTTON_STATE_RECORDING);
        progressBar.setState(SectionProgressBar.State.START);
    }

    @Override
    public void onRecordStopped() {/**
     *每次录制结束
     */
        isRecording = false;
        // Zeroing the start time and removing pending timer messages freezes the text.
        // onSectionIncreased then sets the recorder's new total and refreshes it.
        sectionStartTime = 0;
        uiHandler.removeMessages(MSG_UPDATE_RECORD_TIME);
        updateButtonStates(BUTTON_STATE_STOPPED_RECORD);
        progressBar.setState(SectionProgressBar.State.PAUSE);
    }

    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        LogUtils.info(TAG, "section increased incDuration: " + incDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        // The recorder's total replaces the local one rather than being added to it. Example:
        // sections of 2000 and 3500 ms give 5500, which is enough to join.
        this.totalDuration = totalDuration;
        updateSectionButtons(sectionCount, totalDuration);
        // The bar gets a divider at the cumulative total, not at the section's own length.
        progressBar.addSection(totalDuration);
    }

    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
        LogUtils.info(TAG, "section decreased decDuration: " + decDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        this.totalDuration = totalDuration;
        updateSectionButtons(sectionCount, totalDuration);
        progressBar.removeLastSection();
        // Re-enables the controls after a delete, since the screen is no longer recording.
        updateButtonStates(BUTTON_STATE_STOPPED_RECORD);
    }

    @Override
    public void onRecordCompleted() {
        uiHandler.removeMessages(MSG_UPDATE_RECORD_TIME);
        // The PREVIEWING state keeps delete, join, effects and folder enabled but disables the
        // record toggle.
        updateButtonStates(BUTTON_STATE_PREVIEWING);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchCameraButton.setEnabled(true);
                // Unchecking through performClick runs onClick, which ends the section and enables
                // the switch-camera button.
                if (recordToggle.isChecked()) {
                    recordToggle.performClick();
                }
                ToastUtils.showToast(ShortVideoRecordActivity.this, "录制完成");
            }
        });
    }

    @Override
    public void onSaveVideoSuccess(final String filePath) {
        LogUtils.info(TAG, "concat sections success filePath: " + filePath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // The final argument is true here, for a file recorded on this screen, and false
                // in onSelectLocalVideoEvent. The screen then finishes.
                startActivity(ShortVideoUploadActivity.createIntent(ShortVideoRecordActivity.this, filePath, topicId, true));
                finish();
            }
        });
    }

    @Override
    public void onSaveVideoFailed(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtils.showToast(ShortVideoRecordActivity.this, "concat sections failed: " + errorCode);
            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {
    }

    @Override
    public void onProgressUpdate(float percentage) {


    }

    private static final int MSG_UPDATE_RECORD_TIME = 12;

    /**
     * Each message schedules the next one 200 ms later before updating the text. The loop runs
     * until removeMessages is called in onRecordStopped, onRecordCompleted or onDestroy. It is
     * created as the activity is built, so it uses the main thread's looper.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_RECORD_TIME:
                    this.sendMessageDelayed(this.obtainMessage(MSG_UPDATE_RECORD_TIME), 200);
                    updateDurationText();
                    break;
            }
        }
    };

    /**
     * Values 0 and 1 are camera-ready states and 2 to 5 are button states. updateButtonStates
     * accepts both kinds.
     */
    private static final int CAMERA_SETTING_STATE_IDLE = 0;
    private static final int CAMERA_SETTING_STATE_ADVANCED = 1;
    private static final int BUTTON_STATE_SWICHING_CAMERA = 2;
    private static final int BUTTON_STATE_RECORDING = 3;
    private static final int BUTTON_STATE_STOPPED_RECORD = 4;
    private static final int BUTTON_STATE_PREVIEWING = 5;

    /**
     * Both buttons show only when at least one section exists, for example after the first call to
     * onSectionIncreased. The work is posted to the main thread because recorder callbacks may run
     * elsewhere.
     */
    private void updateSectionButtons(final int sectionCount, long duration) {
        // Refreshes the duration text once, so the text reflects the new total.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDurationText();
                deleteButton.setVisibility(sectionCount > 0 ? View.VISIBLE : View.INVISIBLE);
                concatButton.setVisibility(sectionCount > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

    }

    /**
     * Each of these four helpers indexes straight into its RecordSettings array without a bounds
     * check.
     */
    private PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO getPreviewSizeRatio(int id) {
        return RecordSettings.PREVIEW_SIZE_RATIO_ARRAY[id];
    }

    private PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL getPreviewSizeLevel(int id) {
        return RecordSettings.PREVIEW_SIZE_LEVEL_ARRAY[id];
    }

    private PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL getEncodingSizeLevel(int id) {
        return RecordSettings.ENCODING_SIZE_LEVEL_ARRAY[id];
    }

    private int getEncodingBitrate(int id) {
        return RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[id];
    }

    /**
     * Prefers the third camera, then the front camera, and falls back to the back camera when
     * neither exists.
     */
    private PLCameraSetting.CAMERA_FACING_ID getBestCameraFacing() {
        PLCameraSetting.CAMERA_FACING_ID cameraFacingId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            cameraFacingId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            cameraFacingId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return cameraFacingId;
    }

    /**
     * Top-left position of the last tap, minus half the indicator's size. onManualFocusStart
     * applies it as margins.
     */
    private int focusLeft, focusTop;

    /**
     * Wires the tracker into three paths: the beauty view's events, the beauty view's back button,
     * which reaches onClick, and the recorder's frame filter. Every surface and frame callback
     * below goes through trackerWrapper.
     */
    private void setupTracker(PLCameraSetting cameraSetting) {
        trackerWrapper = new QiniuLiveTrackerWrapper(this, cameraSetting.getCameraId());
        trackerWrapper.onCreate(this);
        beautyView = (VideoBeautyView) findViewById(R.id.ar_video_beauty_view);
        beautyView.backBtn.setOnClickListener(this);
        beautyView.setOnEventListener(trackerWrapper.createEventListener(new Runnable() {
            @Override
            public void run() {
                onClickSwitchCamera(null);
            }
        }));
        recorder.setVideoFilterListener(new PLVideoFilterListener() {
            @Override
            public void onSurfaceCreated() {
                trackerWrapper.onSurfaceCreated(ShortVideoRecordActivity.this);
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
                previewWidth = width;
                previewHeight = height;
                // On crash-flagged devices the first surface change only schedules a delayed
                // start. After that, or on any other device, the tracker gets the real encoding
                // size straight away.
                if (isCrashDevice && !isTrackerStarted) {
                    startTrackerDelayed();
                } else {
                    int[] wh = VideoRecordUtils.getEncodingSize();
                    trackerWrapper.onSurfaceChanged(width, height, wh[0], wh[1]);
                }
            }

            @Override
            public void onSurfaceDestroy() {
                trackerWrapper.onSurfaceDestroyed();
            }

            @Override
            public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs) {
                // Returns the input texture unchanged unless the tracker processed the frame. So
                // on crash-flagged devices frames pass through unfiltered until the delayed start
                // completes.
                int rst = texId;
                if (!isCrashDevice) {
                    rst = trackerWrapper.onDrawFrame(texId, texWidth, texHeight);
                    Log.e("tracker", "onDrawFrame,in:" + texId + ",out:" + rst + ",w:" + texWidth + ",h:" + texHeight);
                } else if (isTrackerStarted) {
                    rst = trackerWrapper.onDrawFrame(texId, texWidth, texHeight);
                }
                return rst;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ar_img_close:
                confirmExit();
                break;
            // Opens the media picker with request code 11 and the "filter_poly" extra set to 1.
            case R.id.ar_img_open_folder:
                VideoPreviewUtils.getInstance().setIndex(1);
                Intent intent = new Intent(ShortVideoRecordActivity.this, ImageGridActivity.class);
                intent.putExtra("filter_poly", 1);
                startActivityForResult(intent, 11);
                break;
            case R.id.record:
                // Blocks recording until onReady has set a camera state. The toggle's checked
                // state has already flipped by the time this runs.
                if (cameraState != CAMERA_SETTING_STATE_IDLE && cameraState != CAMERA_SETTING_STATE_ADVANCED) {
                    ToastUtil.showToast(this, getString(R.string.record_wait_setup));
                    return;
                }
                // Checked means start a section and unchecked means end it. The camera cannot be
                // switched while a section is open.
                if (recordToggle.isChecked()) {
                    if (!recorder.beginSection()) {
                        ToastUtils.showToast(ShortVideoRecordActivity.this, "unable to begin section");
                    } else {
                        switchCameraButton.setEnabled(false);
                    }
                } else {
                    recorder.endSection();
                    switchCameraButton.setEnabled(true);
                }
                break;
            case R.id.ar_img_hx_effect:
                if (beautyView != null) {
                    bottomButtonLayout.setVisibility(View.GONE);
                    beautyView.setVisibility(View.VISIBLE);
                }
                break;
            // The beauty view's back button hides the panel and shows the bottom buttons again.
            case R.id.vvb_back_btn:
                beautyView.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Maps a state to the enabled flags of the five controls on the main thread. RECORDING leaves
     * only the record toggle and effects usable. Unknown values, such as -1, leave everything as
     * it is.
     */
    private void updateButtonStates(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case CAMERA_SETTING_STATE_IDLE:
                    case CAMERA_SETTING_STATE_ADVANCED:
                    case BUTTON_STATE_STOPPED_RECORD:
                        setControlsEnabled(true);
                        break;
                    case BUTTON_STATE_SWICHING_CAMERA:
                        setControlsEnabled(false);
                        break;
                    case BUTTON_STATE_RECORDING:
                        recordToggle.setEnabled(true);
                        effectButton.setEnabled(true);
                        openFolderButton.setEnabled(false);
                        deleteButton.setEnabled(false);
                        concatButton.setEnabled(false);
                        break;
                    case BUTTON_STATE_PREVIEWING:
                        recordToggle.setEnabled(false);
                        effectButton.setEnabled(true);
                        openFolderButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                        concatButton.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sets all five bottom controls to the same enabled state.
     */
    private void setControlsEnabled(boolean isEnable) {
        recordToggle.setEnabled(isEnable);
        effectButton.setEnabled(isEnable);
        openFolderButton.setEnabled(isEnable);
        deleteButton.setEnabled(isEnable);
        concatButton.setEnabled(isEnable);
    }


    //选中本地视频后，此方法开始响应
    @Subscribe
    public void onSelectLocalVideoEvent(SelectLocalVideoEvent event) {
        // Sends the picked file to the upload screen with false as the last argument. Unlike a
        // recorded file, this does not finish the recording screen.
        startActivity(ShortVideoUploadActivity.createIntent(this, event.videoPath, topicId, false));
    }

    private GestureDetector gestureDetector;

    /**
     * While recording, the time since the section started is added to the total. Example: 4200 ms
     * completed and 1330 ms into a section give 5.53, shown as "5.5S".
     */
    private void updateDurationText() {
        double duration;
        if (isRecording) {
            duration = (totalDuration + System.currentTimeMillis() - sectionStartTime) * 1.0 / 1000;
            durationText.setText(String.format("%.1f", duration) + "S");
        } else {
            duration = totalDuration * 1.0 / 1000;
            durationText.setText(String.format("%.1f", duration) + "S");
        }

    }

    /**
     * The indicator is moved using FrameLayout margins taken from the last tap, so it must sit
     * directly inside a FrameLayout, or the cast fails.
     */
    @Override
    public void onManualFocusStart(boolean result) {
        if (result) {
            LogUtils.debug(TAG, "manual focus begin success");
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusIndicator.getLayoutParams();
            params.leftMargin = focusLeft;
            params.topMargin = focusTop;
            focusIndicator.setLayoutParams(params);
            focusIndicator.focus();
        } else {
            focusIndicator.clear();
            LogUtils.debug(TAG, "manual focus not supported");
        }
    }

    @Override
    public void onManualFocusStop(boolean result) {
        LogUtils.debug(TAG, "manual focus end result: " + result);
        if (result) {
            focusIndicator.focusSuccess();
        } else {
            focusIndicator.focusFail();
        }
    }

    @Override
    public void onManualFocusCancel() {
        LogUtils.debug(TAG, "manual focus canceled");
        focusIndicator.clear();
    }

    @Override
    public void onAutoFocusStart() {
        LogUtils.debug(TAG, "auto focus start");
    }

    @Override
    public void onAutoFocusStop() {
        LogUtils.debug(TAG, "auto focus stop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rst = false;
        // The back key goes through the same exit confirmation as the close button and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            rst = true;
        } else {
            rst = super.onKeyDown(keyCode, event);
        }
        return rst;
    }

    boolean exitConfirmed = false;

    private void confirmExit() {
        // A confirmation is needed only when something has been recorded or a section is open.
        // Example: with totalDuration 0 and no recording, the screen closes directly.
        if (totalDuration > 0 || isRecording) {
            ComDialog dialog = new ComDialog(this, "", getString(R.string.exit_when_recording_tip), 0, getString(R.string.cancel), getString(R.string.confirm), true);
            dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    exitConfirmed = true;
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Closes the recording screen when this media event arrives. It is delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCallComeEvent(XaaMediaComeEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    PhoneStatReceiver phoneStatReceiver;

    /**
     * Listens for outgoing calls and phone-state changes. PhoneStatReceiver finishes the screen on
     * either one.
     */
    public void registerPhoneStatReceiver() {
        phoneStatReceiver = new PhoneStatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStatReceiver, filter);
    }


    /**
     * The null check and reset stop a second call from unregistering twice, which would throw
     * IllegalArgumentException.
     */
    public void unregisterPhoneStatReceiver() {
        if (phoneStatReceiver != null) {
            unregisterReceiver(phoneStatReceiver);
            phoneStatReceiver = null;
        }
    }

    /**
     * Static nested class that holds the activity explicitly rather than through an implicit outer
     * reference. When joining finishes, it opens the upload screen only if the output file exists
     * and its size is above zero, and otherwise shows a toast.
     */
    static class ConcatFinishedListener implements ShortVideoContactAsynTask.ContactVideoListener {

        ShortVideoRecordActivity activity;

        ConcatFinishedListener(ShortVideoRecordActivity shortVideoRecordActivity) {
            this.activity = shortVideoRecordActivity;
        }

        @Override
        public void onContactFinished(String path) {
            this.activity.progressDialog.dismiss();
            if (new File(path).exists() && FileUtils.getFileSize(path, 2) > 0.0d) {
                this.activity.startActivity(ShortVideoUploadActivity.createIntent(this.activity, path, this.activity.topicId, true));
            } else {
                ToastUtil.showToast(this.activity, "生成视频失败，请退出录制页面，重新进入录制短视频");
            }
        }
    }
}
