/*
 * Records a short video while the user holds the record button, using the Qiniu short-video
 * recorder, then loops the result in a preview player before sending it on or discarding it.
 * Startup clears a cache folder and picks an output path, then prepares the recorder with preview,
 * encode and record settings and wires the click, touch and recorder listeners. A press begins a
 * section and starts a 50 ms timer that drives the ring progress. Release, or passing 10000 ms,
 * ends the section, and each new section is concatenated into the output file. A successful save
 * shows cancel and choose buttons over a looping preview. When a tracker model is present, camera
 * frames pass through a tracker filter.
 */
package com.lanririo.guimi.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.SendSmallVideoEvent;
import com.lanririo.guimi.event.VideoComeEvent;
import com.lanririo.guimi.media.MediaController;
import com.lanririo.guimi.shortvideo.tracker.QiniuLiveTrackerWrapper;
import com.lanririo.guimi.shortvideo.utils.RecordSettings;
import com.lanririo.guimi.shortvideo.utils.ToastUtils;
import com.lanririo.guimi.ui.widget.BeautyDialog;
import com.lanririo.guimi.ui.widget.CircleProgressBar;
import com.lanririo.guimi.ui.widget.VideoBeautyView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.KWUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.VideoRecordUtils;
import com.lanririo.guimi.video.util.VideoCompressAsynTask;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own recorder state listener and as the save listener for concatenation, so recorder
 * events and save results come back to this activity.
 */
public class VideoRecorderActivity extends BaseActivity implements View.OnClickListener, PLRecordStateListener,
		PLVideoSaveListener {
	/**
	 * Guards against ending one section twice, since both the button release and the timer thread
	 * can end it. It is reset on each ACTION_DOWN and read and written from both threads.
	 */
	private boolean finishRequested = false;
	private View startRecordButton;
	private ImageView folderSelectedImage;
	private RelativeLayout bottomSecondLayout;
	private ImageView cancelButton;
	private ImageView chooseButton;
	private RelativeLayout bottomFirstLayout;
	private ImageView exitButton;
	private ImageView switchCameraButton;
	private CircleProgressBar circleProgressBar;
	private GLSurfaceView surfaceView;
	private VideoBeautyView beautyView;
	ImageView beautyButton;
	BeautyDialog beautyDialog;
	private QiniuLiveTrackerWrapper trackerWrapper;
	private PLVideoFilterListener videoFilterListener;
	private PLShortVideoRecorder shortVideoRecorder;
	private PLCameraSetting cameraSetting;
	private Timer timer;
	private TimerTask progressTask;
	private File recordCacheDir;
	private String videoFileName;
	private String videoFilePath;
	private RelativeLayout recordRootLayout;
	private RelativeLayout playerRootLayout;
	private PLVideoTextureView videoView;
	/**
	 * Milliseconds since the press, advanced by 50 per timer tick. It is also fed straight into
	 * the progress ring, whose max is 10000.
	 */
	private int elapsedMillis;
	private Point screenSize;
	private MediaController mediaController;
	/**
	 * Set only by onRecordStarted and onRecordStopped. While true, onClick ignores every click.
	 */
	private boolean recording = false;
	boolean saveAnimating = false;
	/**
	 * When set, the next onResume clears it and replays a cancel click, which discards the last
	 * section and returns to the recording layout.
	 */
	boolean cancelOnResume = false;
	/**
	 * Read by initQiNiuRecord, so initRecoderParamer must fill it first.
	 */
	private boolean hxEffectSupported = false;
	/**
	 * Flipped on each camera switch made from the button. It picks the "oritention" extra:
	 * starting true gives 1, and after one switch it gives 2.
	 */
	private boolean landscape = true;
	/**
	 * Returning true on ACTION_DOWN keeps the gesture coming to this listener until ACTION_UP or
	 * ACTION_CANCEL arrives. Those, like every other action or view, return false.
	 */
	View.OnTouchListener recordTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (v.getId()) {
				case R.id.arl_start_record_btn:
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							finishRequested = false;
							startAnim();
							// The section is opened before the timer starts, so the first progress
							// tick already belongs to a running section.
							shortVideoRecorder.beginSection();
							startRecoderCountDown();
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:

							// Skipped when the timer has already ended the section at the 10 s
							// limit.
							if (!finishRequested) {
								finishRecoderVideo();
								finishRequested = true;
							}

							return false;
						default:
							return false;
					}
					return true;
				default:
					break;
			}
			return false;
		}
	};
	/**
	 * 21% of the screen width, in integer math: a 1080 px wide screen gives 1080*21/100 = 226 px.
	 * Cancel slides left and choose slides right by this much.
	 */
	int saveAnimOffset = (Tools.getScreenSize(GuimiApplication.getInstance()).x * 21 / 100);
	/**
	 * True while the recorded file is loaded in the player. onResume restarts playback if set, and
	 * cancel clears it.
	 */
	boolean playbackPending = false;
	private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
		public void onCompletion() {
			// Restarting 50 ms after completion makes the preview loop.
			VideoRecorderActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
				public void run() {
					videoView.start();
				}
			}, 50);
		}
	};
	String errorMessage = "";
	VideoCompressAsynTask compressTask;
	boolean cameraSwitching = false;
	/**
	 * Toggled between 1 and 0 on each camera switch by 1 - cameraIndex.
	 */
	int cameraIndex = 1;
	boolean pendingFlag = false;

	/**
	 * Sets a 10000 ms timeout, non-live playback, and the decoder type given by the caller;
	 * onCreate passes 0.
	 */
	private void setOptions(int codecType) {
		AVOptions options = new AVOptions();
		options.setInteger("timeout", 10 * 1000);
		options.setInteger("live-streaming", 0);
		options.setInteger("mediacodec", codecType);
		videoView.setAVOptions(options);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder_layout);
		EventBus.getDefault().register(this);
		hideStatusBar();
		// Must run before initView, because initQiNiuRecord reads recordCacheDir, videoFilePath
		// and hxEffectSupported. initEvent comes after because it needs the recorder built there.
		initRecoderParamer();
		initView();
		initEvent();

		setOptions(0);
	}

	void initView() {
		surfaceView = (GLSurfaceView) findViewById(R.id.arl_surface_view);
		exitButton = (ImageView) findViewById(R.id.arl_exit_btn);
		switchCameraButton = (ImageView) findViewById(R.id.arl_switch_camera_btn);
		bottomFirstLayout = (RelativeLayout) findViewById(R.id.arl_bottom_first_layout);
		circleProgressBar = (CircleProgressBar) findViewById(R.id.arl_circle_bar);
		// Matches the 10000 ms limit checked by the timer, so the ring is full when a press is cut
		// off.
		circleProgressBar.setMax(10000);
		startRecordButton = findViewById(R.id.arl_start_record_btn);
		folderSelectedImage = (ImageView) findViewById(R.id.arl_folder_selected_img);
		bottomSecondLayout = (RelativeLayout) findViewById(R.id.arl_bottom_second_layout);
		cancelButton = (ImageView) findViewById(R.id.arl_cancle_btn);
		chooseButton = (ImageView) findViewById(R.id.arl_choose_btn);
		recordRootLayout = (RelativeLayout) findViewById(R.id.arl_record_root_layout);
		playerRootLayout = (RelativeLayout) findViewById(R.id.arl_player_root_layout);
		beautyButton = (ImageView) findViewById(R.id.arl_img_beauty);
		videoView = (PLVideoTextureView) findViewById(R.id.arl_video_view);
		mediaController = new MediaController(this, false, false);
		mediaController.enabled = false;
		videoView.setOnCompletionListener(completionListener);
		bottomFirstLayout.setVisibility(View.VISIBLE);
		bottomSecondLayout.setVisibility(View.GONE);

		circleProgressBar.setProgress(0);
		playerRootLayout.setVisibility(View.GONE);
		recordRootLayout.setVisibility(View.VISIBLE);
		initQiNiuRecord();

	}

	private void initQiNiuRecord() {
		shortVideoRecorder = new PLShortVideoRecorder();
		// These indices select entries of the RecordSettings arrays through the getters below; an
		// index outside an array throws.
		int previewSizeRatioIdx = VideoRecordUtils.getPreviewRatioIndex();
		int previewSizeLevelIdx = VideoRecordUtils.getPreviewResolutionIndex();
		int encodingSizeLevelIdx = VideoRecordUtils.getEncodingSizeLevelIndex();
		int encodingBitrateLevelIdx = VideoRecordUtils.getEncodingBitrateLevelIndex();
		screenSize = Tools.getScreenSize(GuimiApplication.getInstance());
		cameraSetting = new PLCameraSetting();
		PLCameraSetting.CAMERA_FACING_ID cameraFacingId = chooseCameraFacingId();
		cameraSetting.setCameraId(cameraFacingId);
		cameraSetting.setCameraPreviewSizeRatio(getPreviewSizeRatio(previewSizeRatioIdx));
		cameraSetting.setCameraPreviewSizeLevel(getPreviewSizeLevel(previewSizeLevelIdx));
		PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();
		PLVideoEncodeSetting videoEncodeSetting = new PLVideoEncodeSetting(this);
		videoEncodeSetting.setEncodingSizeLevel(getEncodingSizeLevel(encodingSizeLevelIdx));
		videoEncodeSetting.setEncodingBitrate(getEncodingBitrateLevel(encodingBitrateLevelIdx));
		PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
		// All beauty strengths are zero and the setting is disabled; any effect comes only from
		// the tracker filter.
		PLFaceBeautySetting faceBeautySetting = new PLFaceBeautySetting(0.0f, 0.0f, 0.0f);
		faceBeautySetting.setEnable(false);
		PLRecordSetting recordSetting = new PLRecordSetting();

		// The recorder's own cap is 20000 ms, while a single press is ended by the timer just past
		// 10000 ms.
		recordSetting.setMaxRecordDuration(20 * 1000L);
		recordSetting.setVideoCacheDir(recordCacheDir);
		recordSetting.setVideoFilepath(videoFilePath);

		shortVideoRecorder.prepare(surfaceView, cameraSetting, microphoneSetting,
				videoEncodeSetting, audioEncodeSetting, faceBeautySetting, recordSetting);
		// Without the model no tracker or beauty view is set up, and the beauty button is hidden.
		if (hxEffectSupported) {
			importHxEffect(cameraSetting);
		} else {
			beautyButton.setVisibility(View.GONE);
		}
	}

	void initEvent() {
		exitButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		beautyButton.setOnClickListener(this);
		folderSelectedImage.setOnClickListener(this);
		chooseButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		startRecordButton.setOnTouchListener(recordTouchListener);
		shortVideoRecorder.setRecordStateListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the looping preview if it was showing when the activity paused.
		if (playbackPending && !videoView.isPlaying()) {
			videoView.start();
		}
		if (cancelOnResume) {
			cancelOnResume = false;
			cancelButton.performClick();
		}
		// Re-attaches the tracker filter that onPause detached, before the recorder resumes.
		if (videoFilterListener != null) {
			shortVideoRecorder.setVideoFilterListener(videoFilterListener);
		}
		shortVideoRecorder.resume();
		if (trackerWrapper != null) {
			trackerWrapper.onResume(this);
		}
	}

	void initRecoderParamer() {

		// Empties the cache folder on each launch, so files from earlier sessions are removed;
		// mkdir creates only the last folder level.
		recordCacheDir = FileUtils.getVideoCacheDir(this);
		if (!recordCacheDir.exists()) {
			recordCacheDir.mkdir();
		} else {
			FileUtils.deleteDirectoryFiles(recordCacheDir.getPath());
		}
		// The name comes from the current time in milliseconds, giving each launch its own output
		// file inside the cache folder.
		videoFileName = System.currentTimeMillis() + ".mp4";
		videoFilePath = recordCacheDir.getPath() + "/" + videoFileName;
		hxEffectSupported = KWUtil.isModelExists();
	}

	void startRecoderCountDown() {
		startTimer();
	}

	/**
	 * Each call resets the count and schedules the task after 50 ms and then every 50 ms.
	 * destroyTimer nulls the timer and task, so every press gets a fresh Timer and TimerTask,
	 * since a cancelled Timer cannot be reused.
	 */
	void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}

		elapsedMillis = 0;

		if (progressTask == null) {
			progressTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread, so view updates are posted to the UI thread.
					elapsedMillis += 50;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							circleProgressBar.setProgress(elapsedMillis);
						}
					});

					// Tick n gives 50n, so the first value above 10000 is 10050 at tick 201. That
					// is about 10.05 s after the press, and the section is ended once, on the UI
					// thread.
					if (elapsedMillis > 10000 && !finishRequested) {
						finishRequested = true;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								finishRecoderVideo();
							}
						});

					}

				}
			};
		}

		timer.schedule(progressTask, 50, 50);
	}

	/**
	 * Cancels and drops both objects so the next startTimer builds new ones.
	 */
	void destroyTimer() {
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		elapsedMillis = 0;
	}

	/**
	 * Stops the progress, reverses the press animation and closes the section. When the recorder
	 * reports the new section, onSectionIncreased concatenates it.
	 */
	void finishRecoderVideo() {
		destroyTimer();
		stopAnim();
		circleProgressBar.setProgress(0);
		shortVideoRecorder.endSection();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView.isPlaying()) {
			videoView.pause();
		}
		// The tracker filter is detached here and set again in onResume.
		shortVideoRecorder.pause();
		// Detaches the tracker filter while paused. onResume attaches it again.
		shortVideoRecorder.setVideoFilterListener(null);
		if (trackerWrapper != null) {
			trackerWrapper.onPause(this);
		}
	}

	private void hideStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@Override
	public void onClick(View view) {
		// No button acts while the recorder reports an active recording.
		if (recording) {
			return;
		}
		switch (view.getId()) {
			case R.id.arl_exit_btn:
				finish();
				break;
			case R.id.arl_switch_camera_btn:
				onClickSwitchCamera(view);
				break;
			// Back from the beauty panel hides it and shows the first row of controls.
			case R.id.vvb_back_btn:
				beautyView.setVisibility(View.GONE);
				bottomSecondLayout.setVisibility(View.GONE);
				bottomFirstLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.arl_folder_selected_img:

				// Shares request code 11 with the preview screen; onActivityResult finishes on
				// result 312 or 313.
				startActivityForResult(new Intent(VideoRecorderActivity.this, ImageGridActivity.class), 11);

				break;
			case R.id.arl_cancle_btn:
				// Drops the latest section. A failure only shows a toast, and the screen still
				// returns to the recording layout.
				if (!shortVideoRecorder.deleteLastSection()) {
					ToastUtils.showToast(VideoRecorderActivity.this, "delete last section failed!");
				}
				videoView.stopPlayback();
				recordRootLayout.setVisibility(View.VISIBLE);
				playerRootLayout.setVisibility(View.GONE);
				bottomSecondLayout.setVisibility(View.GONE);
				bottomFirstLayout.setVisibility(View.VISIBLE);
				stopSaveAnim();
				playbackPending = false;
				break;
			case R.id.arl_img_beauty:
				beautyView.setVisibility(View.VISIBLE);
				bottomSecondLayout.setVisibility(View.GONE);
				bottomFirstLayout.setVisibility(View.GONE);

				break;
			case R.id.arl_choose_btn:
				// On API 19 and lower, startPlay shows no player, so the file goes to a preview
				// screen with its path and orientation. Newer versions send it at once.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					Intent intent = new Intent(VideoRecorderActivity.this, VideoPreviewActivity.class);
					intent.putExtra("videoPath", videoFilePath);
					intent.putExtra("is_recorder", true);
					if (!landscape) {
						intent.putExtra("oritention", 2);
					}else {
						intent.putExtra("oritention", 1);
					}
					startActivityForResult(intent, 11);
				} else {
					sendVideoMessage(videoFilePath);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		destroyTimer();
		if (compressTask != null) {
			// Interrupts a running compress task so it does not outlive the activity.
			compressTask.cancel(true);
		}
		videoView.stopPlayback();
		if (beautyView != null)
			beautyView.resumeStickerAdapter();
		if (trackerWrapper != null) {
			trackerWrapper.onSurfaceDestroyed();
			trackerWrapper.onDestroy(this);
		}
	}

	/**
	 * Does nothing on API 19 and lower. Otherwise the player layout covers the recorder at once,
	 * and after 500 ms the recording layout is hidden and playback starts.
	 */
	private void startPlay(final boolean airPlay) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			playerRootLayout.setVisibility(View.VISIBLE);
			videoView.setMediaController(mediaController);
			videoView.setVideoPath(videoFilePath);

			videoView.setDisplayAspectRatio(2);
			playbackPending = true;
			videoView.setEnabled(false);
			mediaController.hide();
			VideoRecorderActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
				public void run() {
					recordRootLayout.setVisibility(View.GONE);
					videoView.start();
				}
			}, 500);
		}
	}



	/**
	 * The button shrinks to 0.8 while the ring grows to 1.3 over 250 ms; stopAnim runs the same
	 * values in reverse.
	 */
	private void startAnim() {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(startRecordButton, "scaleX", 1.0f, 0.8f), ObjectAnimator.ofFloat(startRecordButton, "scaleY", 1.0f, 0.8f),
				ObjectAnimator.ofFloat(circleProgressBar, "scaleX", 1.0f, 1.3f), ObjectAnimator.ofFloat(circleProgressBar, "scaleY", 1.0f, 1.3f)
		);
		set.setDuration(250).start();
	}

	private void stopAnim() {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(startRecordButton, "scaleX", 0.8f, 1.0f), ObjectAnimator.ofFloat(startRecordButton, "scaleY", 0.8f, 1.0f),
				ObjectAnimator.ofFloat(circleProgressBar, "scaleX", 1.3f, 1.0f), ObjectAnimator.ofFloat(circleProgressBar, "scaleY", 1.3f, 1.0f)
		);
		set.setDuration(250).start();
	}

	/**
	 * Slides cancel left and choose right by saveAnimOffset from their rest positions.
	 */
	public void startSaveAnim() {
		saveAnimating = true;
		bottomSecondLayout.setVisibility(View.VISIBLE);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(cancelButton, "translationX", 0, -saveAnimOffset), ObjectAnimator.ofFloat(chooseButton, "translationX", 0, saveAnimOffset)
		);
		set.setDuration(250).start();
	}

	/**
	 * Returns both buttons to translation 0, so the next startSaveAnim starts from rest, and hides
	 * their row.
	 */
	public void stopSaveAnim() {
		saveAnimating = false;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(cancelButton, "translationX", -saveAnimOffset, 0), ObjectAnimator.ofFloat(chooseButton, "translationX", saveAnimOffset, 0)
		);
		set.setDuration(250).start();
		bottomSecondLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 312 and 313 from request 11 both close this screen; other codes are ignored.
		switch (requestCode) {
			case 11:
				switch (resultCode) {
					case 312:
						finish();
						break;
					case 313:
						finish();
						break;
				}
				break;
			default:
				break;
		}
	}

	private void sendVideoMessage(final String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoPath);
		// Duration in ms, read from the file's metadata; a file without a duration tag is sent
		// with a duration of 0.
		String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		int durationMs = duration == null ? 0 : Integer.valueOf(duration);
		// Reuses the intent that launched this activity, so its existing extras travel with the
		// event along with the path and the duration.
		Intent sendIntent = getIntent().putExtra("path", videoPath)
									   .putExtra("dur", durationMs);
		EventBus.getDefault().post(new SendSmallVideoEvent(sendIntent));
		finish();
	}

	// 视频来电时结束录制并关闭页面
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVideoCallComeEvent(VideoComeEvent callComeEvent) {
		// The subscription already delivers on the main thread, so this runnable runs right away.
		// finishRequested is set first so the timer cannot end the section again.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (recording) {
					finishRequested = true;
					finishRecoderVideo();
				}
				finish();
			}
		});
	}

	@Override
	public void onReady() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(VideoRecorderActivity.this, getString(R.string.record_ready));
			}
		});
	}

	@Override
	public void onError(final int code) {
		// Code 4 maps to the camera message and 5 to the microphone message. Any other code leaves
		// errorMessage at its previous value, initially empty, and still shows it.
		if (code == 4) {
			errorMessage = getString(R.string.camera_setup_fail);
		} else if (code == 5) {
			errorMessage = getString(R.string.microphone_setup_fail);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(VideoRecorderActivity.this, errorMessage);
			}
		});
	}

	@Override
	public void onDurationTooShort() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(VideoRecorderActivity.this, "Video too short");
			}
		});
	}

	@Override
	public void onRecordStarted() {
		recording = true;
	}

	@Override
	public void onRecordStopped() {
		recording = false;
	}

	@Override
	public void onSectionIncreased(long incDuration, final long totalDuration, int sectionCount) {
		LogUtils.info("sss", "smallvideo onSectionIncreased msg: " + incDuration + "/" + totalDuration + "/" + sectionCount);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Joins the recorded sections into videoFilePath with this activity as save
				// listener, whose success callback then shows the preview.
				shortVideoRecorder.concatSections(VideoRecorderActivity.this);
			}
		});
	}

	@Override
	public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
		LogUtils.info("sss", "smallvideo onSectionDecreased msg: " + decDuration + "/" + totalDuration + "/" + sectionCount);
	}

	@Override
	public void onRecordCompleted() {

	}

	@Override
	public void onSaveVideoSuccess(String s) {
		LogUtils.info("sss", "smallvideo onSaveVideoSuccess s : " + s);
		// Hides the record controls, slides in cancel and choose, and starts the looping preview.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bottomFirstLayout.setVisibility(View.GONE);
				startSaveAnim();
				startPlay(false);
			}
		});
	}

	@Override
	public void onSaveVideoFailed(int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast( VideoRecorderActivity.this,"录制视频失败");
			}
		});
	}

	@Override
	public void onSaveVideoCanceled() {

	}

	@Override
	public void onProgressUpdate(float v) {

	}

	private PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO getPreviewSizeRatio(int index) {
		// The getters here and below fetch a setting from RecordSettings by index with no bounds
		// check.
		return RecordSettings.PREVIEW_SIZE_RATIO_ARRAY[index];
	}

	private PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL getPreviewSizeLevel(int index) {
		return RecordSettings.PREVIEW_SIZE_LEVEL_ARRAY[index];
	}

	private PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL getEncodingSizeLevel(int index) {
		return RecordSettings.ENCODING_SIZE_LEVEL_ARRAY[index];
	}

	private int getEncodingBitrateLevel(int index) {
		return RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[index];
	}

	private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId() {
		// Prefers a third camera facing, then front, then back.
		if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
			return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
		} else if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
			return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
		} else {
			return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
		}
	}

	private void onClickSwitchCamera(View view) {
		// The view is null when the switch comes from the beauty view's listener, so only button
		// taps flip landscape.
		if (view != null) {
			landscape = !landscape;
		}
		if (beautyView != null) {
			beautyView.swicthCamera(true);
			beautyView.swicthCameraFilter(true);
		}
		if (beautyDialog == null) {
			beautyDialog = new BeautyDialog(this);
		}
		beautyDialog.show();
		// The button stays disabled and the dialog shown until the delayed switch has run 500 ms
		// later.
		switchCameraButton.setEnabled(false);
		switchCameraButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				shortVideoRecorder.switchCamera();
				if (trackerWrapper != null) {
					// Passes the camera id to the tracker so it follows the new camera.
					trackerWrapper.switchCamera(cameraSetting.getCameraId());
				}
				cameraIndex = 1 - cameraIndex;
				// Only the first switch within a second posts the beauty view reset.
				// cameraSwitching stays true until that reset runs 1000 ms later and clears it.
				if (!cameraSwitching && beautyView != null) {
					beautyView.postDelayed(new Runnable() {
						@Override
						public void run() {
							beautyView.swicthCamera(false);
							cameraSwitching = false;
						}
					}, 1000);
				}
				if (!cameraSwitching)
					cameraSwitching = true;
				beautyDialog.dismiss();
				switchCameraButton.setEnabled(true);
			}
		}, 500);
	}

	private void importHxEffect(PLCameraSetting cameraSetting) {
		// The tracker starts with the camera id chosen in initQiNiuRecord, so it must be created
		// after the camera setting is filled.
		trackerWrapper = new QiniuLiveTrackerWrapper(this, cameraSetting.getCameraId());
		trackerWrapper.onCreate(this);
		beautyView = (VideoBeautyView) findViewById(R.id.arl_video_beauty_view);
		beautyView.backBtn.setOnClickListener(this);
		beautyView.setOnEventListener(trackerWrapper.createEventListener(new Runnable() {
			@Override
			public void run() {
				onClickSwitchCamera(null);
			}
		}));
		// Forwards the recorder's GL surface lifecycle to the tracker. Each camera frame texture
		// goes through the tracker, and the texture it returns is used in place of the original.
		videoFilterListener = new PLVideoFilterListener() {
			@Override
			public void onSurfaceCreated() {
				trackerWrapper.onSurfaceCreated(VideoRecorderActivity.this);
			}

			@Override
			public void onSurfaceChanged(int i, int i1) {
				// The tracker gets both the surface size and the preview size from
				// VideoRecordUtils, indices 0 and 1.
				int[] previewSize = VideoRecordUtils.getPreviewSize();
				trackerWrapper.onSurfaceChanged(i, i1, previewSize[0], previewSize[1]);
			}

			@Override
			public void onSurfaceDestroy() {
				trackerWrapper.onSurfaceDestroyed();
			}

			@Override
			public int onDrawFrame(int texId, int texWidth, int texHeight, long l) {
				int resultTexId = trackerWrapper.onDrawFrame(texId, texWidth, texHeight);
				Log.e("tracker", "onDrawFrame,in:" + texId + ",out:" + resultTexId + ",w:" + texWidth + ",h:" + texHeight);
				return resultTexId;
			}
		};
		shortVideoRecorder.setVideoFilterListener(videoFilterListener);
	}
}
