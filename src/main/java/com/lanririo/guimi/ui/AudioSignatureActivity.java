/*
 * Lets the logged-in user record up to three local voice clips by holding a button, play them or
 * the server copy through AudioService, delete them, and upload one as their voice signature.
 * Local clips are audio_signature files in the download audio directory, and each clip's duration
 * is stored in shared preferences under its absolute path. audioPaths, newest first, maps rows 0
 * to 2 onto those files, with -1 for the server clip and -2 for no selection. Touches on the
 * record button drive the recorder, with a 50 s delay, a 10 s visible countdown and a synthesized
 * ACTION_UP as the time limit. Playback state comes back as messages from the service, downloads
 * of the server clip report through AudioLoadHandler, and upload or delete responses go through
 * UploadVoiceHandler, which rescans and redraws the list.
 */
package com.lanririo.guimi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.audio.MyAudioRecorder;
import com.lanririo.guimi.audio.MyMediaRecorder;
import com.lanririo.guimi.processor.impl.AudioProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.service.AudioService;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.DeleteDialog;
import com.lanririo.guimi.util.FileDownLoadUtil;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.SharePreUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.math.MD5;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click, long-click and touch listener; only the record button gets the touch
 * listener, while the title bar's two buttons and the four rows share onClick.
 */
public class AudioSignatureActivity extends BaseActionBarActivity  implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener{
	
	/**
	 * Read by volumeHandler on every level message: 1 draws recordIcons, 2 draws
	 * recordCancelIcons, and any other value, such as the 0 set on ACTION_UP, leaves the image
	 * unchanged.
	 */
	private int volumeIconMode = 0;// 音量图标的展示方式 1为正常音量图标 2为弹起放弃录音图标 
	
	private MyMediaRecorder mediaRecorder;  
	private MyAudioRecorder audioRecorder;
	        
	private LinearLayout serverLayout, audioLayout1, audioLayout2, audioLayout3, recordingMicLayout;
	
	private TextView serverTimeText, audioTime1, audioTime2, audioTime3, countDownText, microTipsText, noDataText;
	
	private ImageView serverImage, audioImage1, audioImage2, audioImage3, microphoneImage;
	
	private View serverLine, audioLine1, audioLine2, audioLine3, audioLineEnd;
	
	private Drawable[] recordIcons;
	private Drawable[] recordCancelIcons;

	/**
	 * Holds the animation of whichever row last started playing, so the next start or stop can
	 * rewind it to frame 0.
	 */
	private AnimationDrawable playAnimation = null; // 语音播放动画
	private boolean playing = false;  // 标志是否正在播放语音
	/**
	 * Set from selectedIndex after each play request and read by the stop message; -2 means
	 * nothing has played yet, which onTouch checks before stopping playback.
	 */
	private int playingIndex = -2;  // 正在播放语音的Index位置
	
	Animation loadingAnimation;
	private RelativeLayout loadingLayout;
	
	/**
	 * Rebuilt by getCacheAudioSingnature and appended to after each kept recording; position n is
	 * shown in row n+1, and a new recording is refused once it holds three paths.
	 */
	private List<String> audioPaths = new ArrayList<String>();  // 存储音频路径
	
	/**
	 * Row identifiers shared by selectedIndex, playingIndex and the switch statements; the three
	 * local ones double as positions in audioPaths.
	 */
	private final int serverIndex = -1;
	private final int audioIndex1 = 0;
	private final int audioIndex2 = 1;
	private final int audioIndex3 = 2;
	
	private Button recordButton;// 录音按钮
	
	private int selectedIndex = -2; // 记录上次选中项   -1 代表服务器语音  0或1或2 代表新录制的语音   -2无项被选中
	private String uploadFilePath;   // 记录上次选中语音的路径
	/**
	 * Parsed from the row's duration text when an upload starts, and written as the new server
	 * duration once the upload succeeds.
	 */
	private int uploadDuration = 0;  // 记录上次上传语音的时长
	private final int uploadTypeUpload = 1;  // 上传音频请求类型 
	private final int uploadTypeDelete = 2;  // 删除音频请求类型
	
	private AudioProcessor audioProcessor;  // 音频处理器
	
	private boolean recording;//是否正在录音  
	/**
	 * Fixed at 1 here, so initView builds only mediaRecorder; startRecording, stopRecording,
	 * discardRecording and getRecordFilePath each branch on this value and use audioRecorder only
	 * for 2.
	 */
	private int recorderType = 1;  // 1为mediaRecorder 2为audioRecorder
	/**
	 * Acquired when a recording starts and released on ACTION_UP or when starting fails, keeping
	 * the screen on while the finger is down.
	 */
	private PowerManager.WakeLock wakeLock;//屏幕加锁 
	
	AudioManager audioManager;  // 音频管理器
	
	/**
	 * Receives volume levels from whichever recorder it is handed to at construction.
	 */
	private Handler volumeHandler;
	Handler recordTimerHandler;
	private AduioPlayHandler playHandler;
	private AudioLoadHandler loadHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aduio_signature);
		
		audioProcessor = new AudioProcessor(this);
		
		initTitleBar();
		// initView must run before initEvent, because the listeners are attached to the views that
		// initView looks up.
		initView();
		initEvent();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		getTitleBar().display(5);
		getTitleBar().getTitleText().setText(getString(R.string.audio_signature));
		getTitleBar().getRightText().setText(getString(R.string.id_photo_upload));
		getTitleBar().getLeftButton().setOnClickListener(this);
		// The right button is the upload action handled in onClick as R.id.right_view;
		// refreshLayout, called later from initView, decides whether it starts out clickable.
		getTitleBar().getRightButton().setOnClickListener(this);
	}
	
	/**
	 * 初始化UI控件信息
	 */
	private void initView(){
		serverLayout = (LinearLayout) this.findViewById(R.id.aas_layout_audio_server);
		serverLine = this.findViewById(R.id.aas_audio_line_server);
		audioLayout1 = (LinearLayout) this.findViewById(R.id.aas_layout_audio_1);
		audioLayout2 = (LinearLayout) this.findViewById(R.id.aas_layout_audio_2);
		audioLayout3 = (LinearLayout) this.findViewById(R.id.aas_layout_audio_3);
		audioLine1 = this.findViewById(R.id.aas_audio_line_1);
		audioLine2 = this.findViewById(R.id.aas_audio_line_2);
		audioLine3 = this.findViewById(R.id.aas_audio_line_3);
		audioLineEnd = this.findViewById(R.id.aas_audio_line_end);
		
		serverTimeText = (TextView) this.findViewById(R.id.aas_tv_audio_time_server);
		serverImage = (ImageView) this.findViewById(R.id.aas_img_audio_server);
		audioImage1 = (ImageView) this.findViewById(R.id.aas_img_audio_1);
		audioImage2 = (ImageView) this.findViewById(R.id.aas_img_audio_2);
		audioImage3 = (ImageView) this.findViewById(R.id.aas_img_audio_3);
		audioTime1 = (TextView) this.findViewById(R.id.aas_tv_audio_time_1);
		audioTime2 = (TextView) this.findViewById(R.id.aas_tv_audio_time_2);
		audioTime3 = (TextView) this.findViewById(R.id.aas_tv_audio_time_3);
		microphoneImage = (ImageView) this.findViewById(R.id.aas_img_microphone);
		recordingMicLayout = (LinearLayout) this.findViewById(R.id.aas_layout_recording_microphone);
		countDownText = (TextView) this.findViewById(R.id.aas_tv_count_down);
		recordButton = (Button) this.findViewById(R.id.aas_btn_record);
		microTipsText = (TextView) this.findViewById(R.id.aas_tv_micro_tips);
		loadingLayout = (RelativeLayout) this.findViewById(R.id.layout_loading_tip);
		noDataText = (TextView) this.findViewById(R.id.aas_tv_nodata);
		
		// Runs before the icon arrays and recorders exist; it needs only the views found above and
		// the clips cached on disk.
		refreshLayout();
		
		// Four frames each, indexed by the clamped level from volumeHandler, so the level must
		// stay within 0 to 3.
		recordIcons = new Drawable[] { getResources().getDrawable(R.drawable.icon_record_1), getResources().getDrawable(R.drawable.icon_record_2),
				getResources().getDrawable(R.drawable.icon_record_3), getResources().getDrawable(R.drawable.icon_record_4) };

		recordCancelIcons = new Drawable[] { getResources().getDrawable(R.drawable.icon_record_cancel_1), getResources().getDrawable(R.drawable.icon_record_cancel_2),
				getResources().getDrawable(R.drawable.icon_record_cancel_3), getResources().getDrawable(R.drawable.icon_record_cancel_4) };
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // 音频管理器
		
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        volumeHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Clamps the reported level: values of -2 and below become 0 and values above 3
				// become 3, so a what of 7 selects frame 3.
				int level=msg.what/2<0? 0:msg.what;
				level = level>3? 3:level;
				
				switch (volumeIconMode) {
				case 1:
					microphoneImage.setImageDrawable(recordIcons[level]);
					break;
				case 2:
					microphoneImage.setImageDrawable(recordCancelIcons[level]);
					break;
				default:break;
				}
			}
		};
		
		recordTimerHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Ticks that arrive after recording has ended do nothing; ACTION_UP also removes
				// any pending what-0 messages.
				if (recording) {
					// arg1 counts the seconds left: onTouch posts 10 after 50 s, each tick shows
					// the number and reposts arg1-1 a second later, and at 0 an ACTION_UP at y 0
					// is sent to the button about 60 s after the press, which keeps the clip
					// rather than cancelling it.
					if (msg.arg1 == 0) {
						MotionEvent event = MotionEvent.obtain(0l, 0l,  MotionEvent.ACTION_UP, 0, 0, 0);
						recordButton.dispatchTouchEvent(event);
					} else {
						microphoneImage.setVisibility(View.GONE);
						countDownText.setVisibility(View.VISIBLE);
						countDownText.setText(msg.arg1 + "");
						msg.arg1 = msg.arg1 - 1;
						// Uses what 0, so the removeMessages(0) in ACTION_UP stops the chain.
						Message msg2 = this.obtainMessage(0, msg.arg1, 0);
						this.sendMessageDelayed(msg2, 1000);
					}
				}
			};
		};
		
		if (recorderType == 1) {
			mediaRecorder = new MyMediaRecorder(volumeHandler, this, 256, 8000);
		} else {
			audioRecorder = MyAudioRecorder.getInstance(volumeHandler);
		}
		
		// Both handlers are created on the thread running onCreate, so service replies and
		// download callbacks update views there.
		playHandler = new AduioPlayHandler();
		loadHandler = new AudioLoadHandler();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops any playback and ends a recording with a synthesized ACTION_UP at y 0, so leaving
		// the screen while recording keeps the clip instead of discarding it.
		if (playing) {
			LogUtils.info("BaseActivity", "BaseActivity stop play befaue exit");
			playOrStopRecordAudio(playingIndex);
		}
		
		if (recording) {
			MotionEvent event = MotionEvent.obtain(0l, 0l,  MotionEvent.ACTION_UP, 0, 0, 0);
			recordButton.dispatchTouchEvent(event);
		}
	}
	
	/**
	 * 刷新录音布局信息
	 */
	private void refreshLayout() {
		
		// Rebuilds audioPaths from disk before the rows are laid out from it.
		getCacheAudioSingnature();
		
		// 显示服务器语音信息
		if (StringUtils.isNotEmpty(AccountHandler.getInstance().getLoginUser().getVoiceSignature())) {
			// Durations are shown as seconds followed by a double quote; onClick strips that last
			// character to parse them back.
			serverTimeText.setText(AccountHandler.getInstance().getLoginUser().getVoiceSignatureTime() + "\"");
			serverLayout.setVisibility(View.VISIBLE);
			serverLine.setVisibility(View.VISIBLE);
		} else {
			serverLayout.setVisibility(View.GONE);
			serverLine.setVisibility(View.GONE);
		}
		
		// All local rows are hidden first and the switch below falls through, so a size of 3
		// reveals rows 3, 2 and 1, and a size of 1 only row 1.
		audioLayout1.setVisibility(View.GONE);
		audioLayout2.setVisibility(View.GONE);
		audioLayout3.setVisibility(View.GONE);
		
		audioLine1.setVisibility(View.GONE);
		audioLine2.setVisibility(View.GONE);
		audioLine3.setVisibility(View.GONE);
		
		// The closing divider shows for a nonempty list; case 0 hides it again.
		audioLineEnd.setVisibility(View.VISIBLE);
		
		switch (audioPaths.size()) {
		case 3:
			audioLayout3.setVisibility(View.VISIBLE);
			audioLine3.setVisibility(View.VISIBLE);
			// Each row's duration comes from the preference stored under that file's path;
			// getCacheAudioSingnature lists only files whose stored value is above 0.
			audioTime3.setText(SharePreUtil.getPrefInt(this, SharePreUtil.audioSignature, audioPaths.get(2)) + "\"");
		case 2:
			audioLayout2.setVisibility(View.VISIBLE);
			audioLine2.setVisibility(View.VISIBLE);
			audioTime2.setText(SharePreUtil.getPrefInt(this, SharePreUtil.audioSignature, audioPaths.get(1)) + "\"");
		case 1:
			audioLayout1.setVisibility(View.VISIBLE);
			audioLine1.setVisibility(View.VISIBLE);
			audioTime1.setText(SharePreUtil.getPrefInt(this, SharePreUtil.audioSignature, audioPaths.get(0)) + "\"");
			break;
		case 0:
			audioLineEnd.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// Only a selected local clip can be uploaded; the server clip or no selection leaves the
		// upload button disabled.
		if (selectedIndex == audioIndex1 || selectedIndex == audioIndex2 || selectedIndex == audioIndex3) {
			setUploadButtonClickable(true);
		} else {
			setUploadButtonClickable(false);
		}
		
		checkDisplayNoData();
	}
	
	/**
	 * Shows the empty hint only when the user has neither a server signature nor any local clip.
	 */
	private void checkDisplayNoData() {
		if (!StringUtils.isNotEmpty(AccountHandler.getInstance().getLoginUser().getVoiceSignature()) &&
				audioPaths.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化事件
	 */
	private void initEvent(){
		// Each row takes a tap to select and play and a long press to delete, while recordButton
		// takes raw touches for press-and-hold.
		serverLayout.setOnClickListener(this);
		audioLayout1.setOnClickListener(this);
		audioLayout2.setOnClickListener(this);
		audioLayout3.setOnClickListener(this);
		
		serverLayout.setOnLongClickListener(this);
		audioLayout1.setOnLongClickListener(this);
		audioLayout2.setOnLongClickListener(this);
		audioLayout3.setOnLongClickListener(this);
		
		recordButton.setOnTouchListener(this);
	}
	
    @Override 
    public void onClick(View v) { 
        switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			// Uploading is refused until the account info is complete, and then refused again
			// unless a local row is selected.
			if (!AccountHandler.getInstance().isInfoComplete()) {
				ToastUtil.showThrottledToast(this, getString(R.string.upload_voice_tips_2), Toast.LENGTH_SHORT);
				return;
			}
			String fileTime = "";
			if (selectedIndex == audioIndex1) {
				fileTime = audioTime1.getText().toString();
			} else if (selectedIndex == audioIndex2) {
				fileTime = audioTime2.getText().toString();
			} else if (selectedIndex == audioIndex3) {
				fileTime = audioTime3.getText().toString();
			} else {
				ToastUtil.showThrottledToast(this, getString(R.string.upload_voice_tips_3), Toast.LENGTH_SHORT);
				return;
			}
			
			// Playback is stopped first by calling playOrStopRecordAudio with the playing row, as
			// the other stop points in this class do.
			if (playing) {
				playOrStopRecordAudio(playingIndex);
			}
			// The button ignores taps while the request is in flight; UploadVoiceHandler.onFinish
			// re-enables it.
			setUploadButtonClickable(false);
			
			// selectedIndex is 0, 1 or 2 here and doubles as the position in audioPaths; the path
			// is kept so that onSuccess can rename the file.
			uploadFilePath = audioPaths.get(selectedIndex);
			// Strips the trailing double quote from the row text, so 12" gives a duration of 12
			// seconds.
			uploadDuration = Integer.parseInt(fileTime.substring(0, fileTime.length() - 1));
			audioProcessor.uploadSignatureVoice(new UploadVoiceHandler(this, uploadTypeUpload), AccountHandler.getInstance().getAccessToken(), uploadFilePath, uploadDuration);
			break;
		case R.id.aas_layout_audio_server:
			// The server clip can be played but not uploaded, so selecting it disables the upload
			// button.
			selectedIndex = serverIndex;
			setUploadButtonClickable(false);
			
			resetRecordLayoutBackgroundColor();
			serverLayout.setBackgroundColor(getResources().getColor(R.color.audio_signature_selected_color));
			
			String serverUrl = AccountHandler.getInstance().getLoginUser().getVoiceSignature();
			String serverPath = FileDownLoadUtil.getAudioFilePath(this, serverUrl, true);
			String filename = FileDownLoadUtil.getAudioFileName(serverUrl, true);
			
			// A null path means there is no local copy yet, so the clip is downloaded; on success
			// AudioLoadHandler clicks this row again, and the second pass finds the file and plays
			// it.
			if (serverPath == null) {
				new FileDownLoadUtil().download(serverUrl, FileDownLoadUtil.getAudioDir(this), filename, new OnDownLoadVoiceListener());
			} else {
				//播放或者停止音频
				playOrStopRecordAudio(selectedIndex);
			}
			break;
		case R.id.aas_layout_audio_1:
			LogUtils.info("BaseActivity", "BaseActivity click on audio_1");
			selectedIndex = audioIndex1;
			setUploadButtonClickable(true);
			
			// Only the tapped row is highlighted; resetRecordLayoutBackgroundColor first clears
			// all four.
			resetRecordLayoutBackgroundColor();
			audioLayout1.setBackgroundColor(getResources().getColor(R.color.audio_signature_selected_color));
			
			//播放或者停止音频
			playOrStopRecordAudio(selectedIndex);
			break;
		case R.id.aas_layout_audio_2:
			LogUtils.info("BaseActivity", "BaseActivity click on audio_2");
			selectedIndex = audioIndex2;
			setUploadButtonClickable(true);
			
			resetRecordLayoutBackgroundColor();
			audioLayout2.setBackgroundColor(getResources().getColor(R.color.audio_signature_selected_color));
			
			//播放或者停止音频
			playOrStopRecordAudio(selectedIndex);
			break;
		case R.id.aas_layout_audio_3:
			LogUtils.info("BaseActivity", "BaseActivity click on audio_3");
			selectedIndex = audioIndex3;
			setUploadButtonClickable(true);
			
			resetRecordLayoutBackgroundColor();
			audioLayout3.setBackgroundColor(getResources().getColor(R.color.audio_signature_selected_color));
			
			//播放或者停止音频
			playOrStopRecordAudio(selectedIndex);
			break;
		default:
			break;
		}
    }
    
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.aas_layout_audio_server:
			// Deleting the server clip goes through a confirm dialog and a network request, while
			// local clips use the bottom DeleteDialog and are removed on the device only.
			ComDialog confirmDialog = new ComDialog(this, "", getString(R.string.dialog_delete_voice_sign), 0, true);
			confirmDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
				@Override
				public void onConfirmClick() {
					// The reply reaches the uploadTypeDelete branch of UploadVoiceHandler, which
					// clears the user's signature fields and hides the server row.
					audioProcessor.removeSignatureVoice(new UploadVoiceHandler(AudioSignatureActivity.this, uploadTypeDelete), AccountHandler.getInstance().getAccessToken(), 1);
				}
				
				@Override
				public void onCancelClick() {
				}
			});
			confirmDialog.show();
			break;
		case R.id.aas_layout_audio_1:
			showDeleteDialog(audioIndex1);
			break;
		case R.id.aas_layout_audio_2:
			showDeleteDialog(audioIndex2);
			break;
		case R.id.aas_layout_audio_3:
			showDeleteDialog(audioIndex3);
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so no click is delivered on release.
		return true;
	}

    @Override 
    public boolean onTouch(View v, MotionEvent event) { 
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A quick repeat press returns false before anything starts; the later ACTION_UP then
			// finds recording false and returns early.
			if (Utils.isFastDoubleClick()) {
				return false;
			}
			noDataText.setVisibility(View.GONE);
			// 如果有语音正在播放
			if (playingIndex != -2 && playing) {
				// Stops the clip being played so that playback and recording do not overlap.
				playOrStopRecordAudio(playingIndex);
			}
			volumeIconMode = 1;
			if (!FileUtils.isExternalStorageMounted()) {
				Toast.makeText(this, getString(R.string.record_voice_tips_1), Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// At most three local clips are kept; a further press is refused until one is deleted.
			if (audioPaths.size() >= 3) {
				ToastUtil.showThrottledToast(this, getString(R.string.record_voice_tips_2), Toast.LENGTH_SHORT);
				return false;
			}
			
			try {
				LogUtils.info("BaseActivity", "start recording");
				// Music is muted and the wake lock taken before the recorder starts; the catch
				// below undoes both if starting throws, and ACTION_UP undoes them otherwise.
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				wakeLock.acquire();
				microTipsText.setText(getResources().getString(R.string.move_up_to_cancel));
				recordingMicLayout.setVisibility(View.VISIBLE);
				microphoneImage.setVisibility(View.VISIBLE);
				countDownText.setVisibility(View.GONE);
				recordButton.setText(getString(R.string.record_voice_tips_3));
				recordButton.setBackgroundResource(R.drawable.record_shape_press);
				
				// The flag gates both the countdown handler and ACTION_UP, and it is set before
				// the recorder starts.
				recording = true;
				startRecording();
				
				// Posts the first countdown tick, arg1 10, 50 s from now; recordTimerHandler
				// handles the remaining 10 s.
				Message msg = recordTimerHandler.obtainMessage(0, 10, 0);
				recordTimerHandler.sendMessageDelayed(msg, 50000);
			} catch (Exception e) {
				e.printStackTrace();
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				discardRecording();
				recordingMicLayout.setVisibility(View.GONE);
				Toast.makeText(this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
				return false;
			}
			// Rows, the back button and, when a local row is selected, the upload button stay
			// locked until ACTION_UP calls resumeAllClickAfterRecording.
			setAllClickFalseOnRecrording();
			
			break;
		case MotionEvent.ACTION_MOVE:
			// A negative y means the finger is above the button's top edge, which switches to the
			// cancel icons and hint; moving back down restores them.
			if (event.getY() < 0) {
				volumeIconMode = 2;
				microTipsText.setText(getString(R.string.release_to_cancel));
			} else {
				volumeIconMode = 1;
				microTipsText.setText(getString(R.string.move_up_to_cancel));
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clicks, the icon mode, music and the button look are restored before the recording
			// check, so these steps run even when no recording was active.
			resumeAllClickAfterRecording();
			volumeIconMode = 0;
			boolean discard = true;
			
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			
			recordButton.setText(getString(R.string.record_voice_tips_4));
			recordTimerHandler.removeMessages(0);
			recordButton.setBackgroundResource(R.drawable.shape_line_ret_purple_5dp);
			// Reached after a rejected press or an extra synthesized UP, when there is nothing to
			// stop.
			if (!recording)
				return true;
			recording = false;
			if (wakeLock.isHeld())
				wakeLock.release();
			//判断是否是“取消”状态
			if (event.getY() < 0) {
				// Lifting above the button drops the clip, and nothing is added to the list.
				discardRecording();
			} else {
				try {
					int audioTime = stopRecording();
					// A positive result other than 401 is the duration in seconds. Otherwise nothing
					// is kept, and 401 selects a separate hint.
					if (audioTime > 0 && audioTime != 401) {
						// The new clip goes into the row after the current last one: with 1 path
						// already stored, row 2 shows this duration and the file path is appended
						// at position 1.
						switch (audioPaths.size()) {
						case 0:
							audioLayout1.setVisibility(View.VISIBLE);
							audioLine1.setVisibility(View.VISIBLE);
							audioTime1.setText(audioTime + "\"");
							
							audioLineEnd.setVisibility(View.VISIBLE);
							break;
						case 1:
							audioLayout2.setVisibility(View.VISIBLE);
							audioLine2.setVisibility(View.VISIBLE);
							audioTime2.setText(audioTime + "\"");
							break;
						case 2:
							audioLayout3.setVisibility(View.VISIBLE);
							audioLine3.setVisibility(View.VISIBLE);
							audioTime3.setText(audioTime + "\"");
							break;
						default:
							break;
						}
						String recordFilePath = getRecordFilePath();
						audioPaths.add(recordFilePath);
						// The duration is stored under the file path, and getCacheAudioSingnature
						// requires that value to be above 0 before it lists the file again.
						SharePreUtil.putPrefInt(this, SharePreUtil.audioSignature, recordFilePath, audioTime);
					} else {
						// Setting discard to false keeps the microphone layout visible for
						// showRecordingHint, which hides it 800 ms later.
						discard = false;
						if (audioTime == 401) {
							showRecordingHint(getString(R.string.record_voice_tips_5));
						} else {
							showRecordingHint(getString(R.string.record_voice_tips_6));
						}
					}
					checkDisplayNoData();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showThrottledToast(this, getString(R.string.record_voice_tips_7), Toast.LENGTH_SHORT);
				}
			}
			if(discard) {
				recordingMicLayout.setVisibility(View.GONE);
			}
			break;
			
		default:
			return false;
		}
		return true;
    }
    
	/**
	 * 显示录音提示信息
	 */
    void showRecordingHint(String microTips) {
		// Replaces the microphone with an error icon; volumeIconMode is already 0, so level
		// messages do not overwrite it.
		microTipsText.setText(microTips);
		recordingMicLayout.setVisibility(View.VISIBLE);
		microphoneImage.setImageResource(R.drawable.chatting_hint_wrong);
		recordingMicLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				recordingMicLayout.setVisibility(View.GONE);
			}
		}, 800);
	}
	
	/**
	 * Checks in order that the file exists and that no voice or video call is active, then hands
	 * the path to AudioService; the animation then starts or stops on the service's reply
	 * messages.
	 */
	private void playOrStopRecordAudio(final int index) {
		String filePath = getSelectedAudioPath(index);
		LogUtils.info("BaseActivity", "record is playing, filePath is : " + filePath);
		
		// A null path from getSelectedAudioPath gets the same tip as a missing file.
		if (filePath == null || !new File(filePath).exists()) {
			ToastUtil.showThrottledToast(this, getString(R.string.voice_play_error_tip), Toast.LENGTH_SHORT);
			return;
		}
		
		if (VoiceCallService.isVoiceCall) {
			Toast.makeText(this, "语音通话过程中无法使用此功能", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (VideoCallService.isVideoCall) {
			Toast.makeText(this, "视频通话过程中无法使用此功能", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// After the request is sent, playingIndex is set from selectedIndex rather than from the
		// argument, and AduioPlayHandler stops the animation for playingIndex and starts it for
		// selectedIndex.
		callAudioService(filePath);
		
		//记录正在播放的语音的Index
		playingIndex = selectedIndex;
	}
	
	/**
	 * 获取选中语音的路径
	 */
	private String getSelectedAudioPath(int index) {
		String selectedAudio = null;
		// Both the kind of item and the position in audioPaths are decided by index. An index
		// past the end yields null.
		switch (index) {
		case serverIndex:
			selectedAudio = FileDownLoadUtil.getAudioFilePath(this, AccountHandler.getInstance().getLoginUser().getVoiceSignature(), true);
			break;
		case audioIndex1:
		case audioIndex2:
		case audioIndex3:
			if (audioPaths.size() > index) {
				selectedAudio = audioPaths.get(index);
			}
			break;
		default:
			break;
		}
		return selectedAudio;
	}
	
	/**
	 * Drops any stop message still queued in playHandler, so it is not handled after this new
	 * request and does not reset playing.
	 */
	private void callAudioService(String audioPath) {
		Intent intent = new Intent(this, AudioService.class);
		
		playHandler.removeMessages(65536);
		
		intent.setAction("com.lanririo.guimi.AudioService.ACTION_PLAY_VOICE");
		intent.putExtra("audio_file_path", audioPath);
		intent.putExtra("msgId", audioPath);
		// The Messenger lets the service reply to playHandler with the codes that AduioPlayHandler
		// switches on.
		Messenger messenger = new Messenger(playHandler);
		intent.putExtra("messenger", messenger);

		startService(intent);
	}
	
    /**
     * 显示播放语音动画
     */
    private void showPlayAudioAnimation(int index){
    	//停止所有语音的动画
    	if(playAnimation != null){
    		// Rewinds the previous row's animation to frame 0, so only one row shows as playing.
    		playAnimation.stop();
    		playAnimation.selectDrawable(0);
    	}
    	// An index outside the four rows returns here, before anything starts.
    	switch (index) {
		case serverIndex:
			serverImage.setImageResource(R.drawable.voice_recording);
			// The cast requires voice_recording to be an animation drawable.
			playAnimation = (AnimationDrawable) serverImage.getDrawable();
			break;
		case audioIndex1:
			audioImage1.setImageResource(R.drawable.voice_recording);
			playAnimation = (AnimationDrawable) audioImage1.getDrawable();
			break;
		case audioIndex2:
			audioImage2.setImageResource(R.drawable.voice_recording);
			playAnimation = (AnimationDrawable) audioImage2.getDrawable();
			break;
		case audioIndex3:
			audioImage3.setImageResource(R.drawable.voice_recording);
			playAnimation = (AnimationDrawable) audioImage3.getDrawable();
			break;
		default: return;
		}
    	playAnimation.start();
    }
    
	/**
	 * 停止语音播放动画
	 */
    private void showStopAudioAnimation(int index){
    	// Ignores index and stops whichever animation was started last.
    	if(playAnimation != null){
    		playAnimation.stop();
    		playAnimation.selectDrawable(0);
    	}
    }
    
	/**
	 * 获取缓存的音频路径
	 */
	private void getCacheAudioSingnature() {
		// Clears the list and refills it with at most the three newest local clips.
		audioPaths.clear();
		List<File> files = new ArrayList<File>();
		File file = new File(FileDownLoadUtil.getAudioDir(this));
		String filename = FileDownLoadUtil.getAudioFileName(AccountHandler.getInstance().getLoginUser().getVoiceSignature(), true);
		LogUtils.info("BaseActivity", "audio signature server file getFilePath:" + filename);
		if (file.exists()) {// 过滤出名字以audio_signature开头的.amr或.wav文件，排除掉属于服务器的音频文件
			File[] nowFiles = file.listFiles();
			for (int i = 0; i < nowFiles.length; i++) {
				File file1 = nowFiles[i];
				if (file1.isFile() && file1.getName().startsWith("audio_signature")) {
					if (file1.getName().endsWith(".amr") || file1.getName().endsWith(".wav")) {
						// A file is listed only if it is not the cached server clip and has a
						// stored duration above 0; a file without one stays on disk but is never
						// shown.
						if (!file1.getName().equals(FileDownLoadUtil.getAudioFileName(AccountHandler.getInstance().getLoginUser().getVoiceSignature(), true)) &&
								SharePreUtil.getPrefInt(this,SharePreUtil.audioSignature, file1.getAbsolutePath()) > 0) {
							files.add(file1);
						}
						LogUtils.info("BaseActivity", "audio signature sd file getFilePath:" + file1.getAbsolutePath() + " lastModifyTime:" + file1.lastModified());
					}
				}
			}
		}
		
		//将语音文件按照最新更新时间排序
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File file1, File file2) {
				// Returning -1 for the later timestamp puts it first, so position 0 is the most
				// recent clip.
				if (file1.lastModified() > file2.lastModified()) {
					return -1;
				} else if (file1.lastModified() == file2.lastModified()) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		
		//将排序后的前3个文件路径按时间顺序存入audioPaths中
		for (int i = 0; i < files.size(); i++) {
			audioPaths.add(files.get(i).getPath());
			if (audioPaths.size() == 3) {
				break;
			}
		}
	}
	
	/**
	 * 显示确认删除的对话框
	 * @param index  被删除项的索引
	 */
	private void showDeleteDialog(final int index) {
		// Stops playback before the dialog opens, so the dialog never appears over a clip that is
		// playing.
		if (playing) {
			playOrStopRecordAudio(playingIndex);
		}
		DeleteDialog deleteDialog = new DeleteDialog(this);
		deleteDialog.setOnDialogClickListener(new DeleteDialog.OnDialogClickListener(){
			@Override
			public void onDelete() {
				updateRecordLayoutOnDelete(index);
			}
		});
		
		Window window = deleteDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimationStyle);
		deleteDialog.show();
	}
	
	/**
	 * 删除录音并更新录音布局
	 */
	private void updateRecordLayoutOnDelete(final int index) {
		// The selection is cleared because positions shift once a path is removed.
		selectedIndex = -2;
		resetRecordLayoutBackgroundColor();
		setUploadButtonClickable(false);
		// The file is deleted before its path leaves the list, while index still points at it.
		FileUtils.deleteFile(this, audioPaths.get(index));
		audioPaths.remove(index);
		// The row changes are posted to run after this call returns, and they use the new size to
		// pick which row to hide and which duration texts to shift up.
		new Handler().post(new Runnable() {
			public void run() {
				// Example: deleting position 0 of three leaves size 2, so row 3 hides and rows 1
				// and 2 take the texts of rows 2 and 3; deleting position 2 just hides row 3.
				switch (index) {
				case 0:
					if (audioPaths.size() == 0) {
						audioLayout1.setVisibility(View.GONE);
						audioLine1.setVisibility(View.GONE);
					} else if (audioPaths.size() == 1) {
						audioLayout2.setVisibility(View.GONE);
						audioLine2.setVisibility(View.GONE);
						audioTime1.setText(audioTime2.getText().toString());
					} else if (audioPaths.size() == 2) {
						audioLayout3.setVisibility(View.GONE);
						audioLine3.setVisibility(View.GONE);
						audioTime1.setText(audioTime2.getText().toString());
						audioTime2.setText(audioTime3.getText().toString());
					}
					break;
				case 1:
					if (audioPaths.size() == 1) {
						audioLayout2.setVisibility(View.GONE);
						audioLine2.setVisibility(View.GONE);
					} else if (audioPaths.size() == 2) {
						audioLayout3.setVisibility(View.GONE);
						audioLine3.setVisibility(View.GONE);
						audioTime2.setText(audioTime3.getText().toString());
					}
					break;
				case 2:
					audioLayout3.setVisibility(View.GONE);
					audioLine3.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				checkDisplayNoData();
			}
		});
	}
	
	/**
	 * 恢复录音布局背景颜色为白色
	 */
	private void resetRecordLayoutBackgroundColor() {
		int defaultColor = getResources().getColor(R.color.white);
		serverLayout.setBackgroundColor(defaultColor);
		audioLayout1.setBackgroundColor(defaultColor);
		audioLayout2.setBackgroundColor(defaultColor);
		audioLayout3.setBackgroundColor(defaultColor);
	}
	
	/**
	 * The audio_signature string passed here matches the name prefix that getCacheAudioSingnature
	 * looks for.
	 */
	private void startRecording() {
		switch (recorderType) {
		case 1:
			mediaRecorder.start(null, "audio_signature", this);
			break;
		case 2:
			audioRecorder.start2("audio_signature");
			break;
		default:
			break;
		}
	}
	
	private void discardRecording() {
		switch (recorderType) {
		case 1:
			if (mediaRecorder != null) {
				mediaRecorder.discard();
			}
			break;
		case 2:
			if (audioRecorder != null) {
				audioRecorder.discard();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the recorder's result unchanged, or 0 when recorderType matches neither branch,
	 * which onTouch handles like any other non-positive result.
	 */
	private int stopRecording() {
		int result = 0;
		switch (recorderType) {
		case 1:
			result = mediaRecorder.stop();
			break;
		case 2:
			result = audioRecorder.stop();
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Read after stopRecording to find where the kept clip was written; null for an unknown
	 * recorderType.
	 */
	private String getRecordFilePath() {
		String result = null;
		switch (recorderType) {
		case 1:
			result = mediaRecorder.getFilePath();
			break;
		case 2:
			result = audioRecorder.getWavFilePath();
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 设置上传按钮可点击状态
	 */
	private void setUploadButtonClickable(boolean clickable) {
		// Grey text marks the disabled state, since setClickable on its own changes nothing
		// visible.
		getTitleBar().getRightButton().setClickable(clickable);
		if (clickable) {
			getTitleBar().getRightText().setTextColor(getResources().getColor(R.color.white));
		} else {
			getTitleBar().getRightText().setTextColor(getResources().getColor(R.color.text_level_2));
		}
	}
	
	/**
	 * Swaps the server icon for a loading image and spins it; stopping only clears the animation,
	 * and the next play animation replaces the image.
	 */
	private void startAudioLoaddingAnimation() {
		LogUtils.info("BaseActivity", "aduio signature start loadding...");
		serverImage.setImageResource(R.drawable.icon_audio_load);
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.audio_loadding);
		serverImage.startAnimation(loadingAnimation);
	}
	
	private void stopAudioLoaddingAnimation() {
		serverImage.clearAnimation();
	}
	
	/**
	 * Runs only after a recording starts; the matching resume runs in ACTION_UP.
	 */
	private void setAllClickFalseOnRecrording() {
		LogUtils.info("BaseActivity", "BaseActivitymake button not clickable");
		recordingMicLayout.setClickable(false);
		
		audioLayout1.setClickable(false);
		audioLayout1.setLongClickable(false);
		
		audioLayout2.setClickable(false);
		audioLayout2.setLongClickable(false);
		
		audioLayout3.setClickable(false);
		audioLayout3.setLongClickable(false);
		
		getTitleBar().getLeftButton().setClickable(false);
		
		// The upload button is locked only when a local row is selected, which is the same
		// condition under which the resume below unlocks it.
		if (selectedIndex == audioIndex1 || selectedIndex == audioIndex2 || selectedIndex == audioIndex3) {
			getTitleBar().getRightButton().setClickable(false);
		}
	}
	
	private void resumeAllClickAfterRecording() {
		LogUtils.info("BaseActivity", "BaseActivitymake button clickable");
		recordingMicLayout.setClickable(true);
		
		audioLayout1.setClickable(true);
		audioLayout2.setClickable(true);
		audioLayout3.setClickable(true);
		
		audioLayout1.setLongClickable(true);
		audioLayout2.setLongClickable(true);
		audioLayout3.setLongClickable(true);
		
		getTitleBar().getLeftButton().setClickable(true);
		
		if (selectedIndex == audioIndex1 || selectedIndex == audioIndex2 || selectedIndex == audioIndex3) {
			getTitleBar().getRightButton().setClickable(true);
		}
	}
	
	/**
	 * Codes come from OnDownLoadVoiceListener: 1 on each progress report, 3 on success and 4 on
	 * failure.
	 */
	class AudioLoadHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startAudioLoaddingAnimation();
				break;
			case 3:
				stopAudioLoaddingAnimation();
				// Clicks the server row again, so onClick finds the downloaded file and plays it.
				serverLayout.performClick();
				break;
			case 4:
				stopAudioLoaddingAnimation();
				break;
			default:
				break;
			}
		}
	}
	
	class OnDownLoadVoiceListener implements FileDownLoadUtil.OnDownLoadListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onLoadding(int progress) {
			// Progress may be reported many times, and each report restarts the loading animation.
			Message msg = loadHandler.obtainMessage();
			msg.what = 1;
			loadHandler.sendMessage(msg);
		}

		@Override
		public void onFail() {
			LogUtils.info("BaseActivity", "signature aduio load fail...");
			loadHandler.sendEmptyMessage(4);
		}

		@Override
		public void onSuccess() {
			LogUtils.info("BaseActivity", "signature aduio load success...");
			loadHandler.sendEmptyMessage(3);
		}

		@Override
		public void onFinish() {
		}
	}
	
    @SuppressLint("HandlerLeak")  
    class AduioPlayHandler extends Handler{
    	
        public void handleMessage(Message msg) {  
        	
            switch(msg.what){
            
            // Reply codes from AudioService through the Messenger: the first stops the animation
            // and clears playing, the second starts the animation on the selected row and sets
            // playing, and the third is only logged.
            case 65536:
				LogUtils.info("BaseActivity", "aduio signature stop...");
				showStopAudioAnimation(playingIndex);
				playing = false;
				break;
            case 65537:
				showPlayAudioAnimation(selectedIndex);
				playing = true;
				break;
            case 65538:
				LogUtils.info("BaseActivity", "BaseActivity current voice number is 0");
				break;
            default:
				break;
			}
        } 
    }
    
	class UploadVoiceHandler extends NativeJsonHttpResponseHandler {

		/**
		 * Either uploadTypeUpload or uploadTypeDelete, which picks the branch taken in onSuccess.
		 */
		private int requestType;
		public UploadVoiceHandler(Context context, int type) {
			super(context);
			requestType = type;
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			// Runs after success or failure; it re-enables the upload button disabled in onClick
			// and hides the loading layout shown in onStart.
			setUploadButtonClickable(true);
			loadingLayout.setVisibility(View.GONE);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			
			try {
				// A ret of 0 means success; any other value, or no ret at all, takes the failure
				// path, which shows errormsg when present.
				if (response.has("ret") && response.getInt("ret") == 0) {
					if (requestType == uploadTypeUpload) {
						MTACountUtil.trackUploadSignatureAudio(AudioSignatureActivity.this, "success");
						JSONObject result = response.optJSONObject("result");
						
						ToastUtil.showThrottledToast(AudioSignatureActivity.this, getString(R.string.upload_voice_success_tip), 1000);
						
						// 结果逻辑处理
						String url = result.optString("voice_signature");
						// The uploaded clip is renamed to a name built from the MD5 of the
						// returned URL, and its duration is stored under the new path.
						String newPath = FileDownLoadUtil.getAudioDir(AudioSignatureActivity.this) + "/audio_signature_" + MD5.md5(url) + ".amr";
						//将原文件重命名
						FileDownLoadUtil.renameFile(uploadFilePath, newPath);
						//将录音时长保存到文件
						SharePreUtil.putPrefInt(AudioSignatureActivity.this, SharePreUtil.audioSignature, newPath, uploadDuration);
						
						String filename2 = FileDownLoadUtil.getAudioDir(AudioSignatureActivity.this) + "/audio_signature" + System.currentTimeMillis() + ".amr";
						// Must run before setVoiceSignature(url) below, because the old server
						// file is found through the current signature URL; giving it a timestamped
						// audio_signature name and the old duration lets the next rescan list it
						// as a local clip.
						FileDownLoadUtil.renameFile(FileDownLoadUtil.getAudioFilePath(AudioSignatureActivity.this, AccountHandler.getInstance().getLoginUser().getVoiceSignature(), true), filename2);
						//将录音时长保存到文件
						SharePreUtil.putPrefInt(AudioSignatureActivity.this, SharePreUtil.audioSignature, filename2, AccountHandler.getInstance().getLoginUser().getVoiceSignatureTime());
						
						// 结果逻辑处理
						AccountHandler.getInstance().getLoginUser().setVoiceSignature(url);
						AccountHandler.getInstance().getLoginUser().setVoiceSignatureTime(uploadDuration);

						// refreshLayout rescans the directory, so the rows are rebuilt from the
						// renamed files rather than patched.
						selectedIndex = -2;
						resetRecordLayoutBackgroundColor();
						refreshLayout();
					} else if (requestType == uploadTypeDelete) {
						// 结果逻辑处理
						AccountHandler.getInstance().getLoginUser().setVoiceSignature("");
						AccountHandler.getInstance().getLoginUser().setVoiceSignatureTime(0);
						ToastUtil.showThrottledToast(AudioSignatureActivity.this, getString(R.string.voice_delete_success), 1000);

						// Only the in-memory user fields and the server row change here, and no
						// local file is touched.
						serverLayout.setVisibility(View.GONE);
						serverLine.setVisibility(View.GONE);
					}
				} else {
					if (requestType == uploadTypeUpload) {
						MTACountUtil.trackUploadSignatureAudio(AudioSignatureActivity.this, "fail");
					}
					if (response.has("errormsg")) {
						Utils.showToastOnUiThread(AudioSignatureActivity.this, response.getString("errormsg"));
					}
				}
			} catch (JSONException e) {
				// A malformed body is counted as a failed upload but shows no message.
				e.printStackTrace();
				if (requestType == uploadTypeUpload) {
					MTACountUtil.trackUploadSignatureAudio(AudioSignatureActivity.this, "fail");
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// ErrorProcessor turns the status, exception and body into the text shown.
			String toastText = ErrorProcessor.getErrorMessage(AudioSignatureActivity.this, statusCode, throwable, errorResponse);
			ToastUtil.showThrottledToast(AudioSignatureActivity.this, toastText, 1000);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Shown for both uploads and deletes; onFinish hides it.
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
}
