/*
 * Runs one video call screen on top of the Hyphenate call manager (EMClient). It reads the peer,
 * the call direction and the order number from the launching Intent and starts VideoCallService.
 * It then either places an outgoing call or shows answer and refuse controls for an incoming one.
 * Call state arrives over EventBus as VideoCallStatusEvent and goes through onCallStateChanged,
 * which switches the bottom panel, starts the chronometer or finishes the activity. For outgoing
 * calls a one-second Timer redials while the peer is offline and gives up after 60 ticks. Public
 * static flags are shared with other classes; onCreate and onDestroy reset them, and their values
 * decide whether a float window is posted when the screen closes.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMVideoCallHelper;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.media.EMCallSurfaceView;
import com.hyphenate.util.NetUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.superrtc.sdk.VideoView.EMCallViewScaleMode;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.event.CloseVideoCallActivityEvent;
import com.lanririo.guimi.event.KwDownFinishEvent;
import com.lanririo.guimi.event.KwTrackerEvent;
import com.lanririo.guimi.event.VideoCallFloatWindowEvent;
import com.lanririo.guimi.event.VideoCallStatusEvent;
import com.lanririo.guimi.event.VideoServiceSynEvent;
import com.lanririo.guimi.globalmsg.FloatWindowUtil;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.VideoBeautyView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.DeviceUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.KWUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.VipUtils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.DiDiOrder;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class VideoCallActivity extends VideoActivity implements OnClickListener {
	private RelativeLayout rootLayout, userInfoLayout, backgroundLayout, senderWaitingLayout, receiverWaitingLayout, callSuccessLayout;
	private ImageView hangupButton, refuseCallButton, answerCallButton, refuseHangupImage, videoChangeButton, scaleButton,beautyButton;
	private TextView tvCallState, tvNick, tvNetworkStatus ;
	private Chronometer chronometer;
	private EMCallSurfaceView localSurface,largeLocalSurface,oppositeSurface,smallOppositeSurface;
	private XAADraweeView swingCardView,headerBgView,vipImageView;
	private String statusText;
	/**
	 * Counts ticks of the redial TimerTask, one per second; iniTimer resets it to 0.
	 */
	private int elapsedSeconds;
	private Timer timer;
	private TimerTask timerTask;
	private Userinfo userInfo;
	private boolean isCallConnected,isCallUiReady;	//通话是否接通  /  通话接通后发送的UI通知是否已经完成
	/**
	 * Holds the error from the latest VideoCallStatusEvent; here it is only logged by the redial
	 * task.
	 */
	private CallError lastCallError;
	EMVideoCallHelper videoCallHelper;
	private int soundStreamId;

	/**
	 * Static, so it is shared across instances and readable from other classes; each onCreate
	 * overwrites it with the Intent's "username" extra.
	 */
	public static String peerUsername;
	public static boolean userHungUp = false;//真实用户点了挂断
	public static boolean isHangingUp = false;// true 真实用户点了挂断  不想弹窗让其立即销毁页面//用户挂断isHangingUp 是true  对方点了挂断时 是false
	public static boolean isActivityDestroyed = false;// onDestroy标识
	public static boolean isAnswered = false;//用户自己主动点了接听
	public static boolean skipFloatWindow = false; //不贴悬浮窗
	/**
	 * True from onCreate (after the saved-state check) until the end of onDestroy.
	 */
	public static boolean isActivityAlive = false;

	SmCertificationUtil smCertificationUtil;

	private static final int TO_LOCAL_SMALL = 0;
	private static final int TO_REMOTE_SMALL = 1;

	/**
	 * TO_LOCAL_SMALL means the SDK renders into localSurface/oppositeSurface; TO_REMOTE_SMALL
	 * means it renders into largeLocalSurface/smallOppositeSurface. switchLayout flips between
	 * them and stopRender reads it.
	 */
	private int switchState = TO_LOCAL_SMALL;
	private RelativeLayout switchRootLayout;
	private long lastSwitchTime;//上次切换的时间

	/**
	 * Created while the activity is being constructed on the main thread, so its postDelayed
	 * runnables run on the UI thread.
	 */
	private Handler handler = new Handler();
	private VideoBeautyView beautyView;

	/**
	 * Outgoing call: isComingCall is false, the username is converted with HXHelper.getHxUsername,
	 * and the order number is later attached to the call by startVideoCall.
	 */
	public static Intent buildIntent(Context context, String username, String orderNum){
		Intent intent = new Intent(context, VideoCallActivity.class);
		intent.putExtra("isComingCall", false);
		intent.putExtra("username", HXHelper.getHxUsername(username));
		intent.putExtra("order_no", orderNum);
		return intent;
	}

	/**
	 * Opens the screen as an incoming call; the username is passed unchanged and the order object
	 * is stored under "order".
	 */
	public static Intent buildDiDiPassengerIntent(Context context, DiDiOrder didiOrder, String aiaiNum){
		Intent intent = new Intent(context, VideoCallActivity.class);
		intent.putExtra("isComingCall", true);
		intent.putExtra("username", aiaiNum);
		intent.putExtra("order", didiOrder);
		return intent;
	}

	/**
	 * Outgoing call to the order's aiai number, carrying the order's number as "order_no".
	 */
	public static Intent buildDiDiDriverIntent(Context context, DiDiOrder didiOrder){
		Intent intent = new Intent(context, VideoCallActivity.class);
		intent.putExtra("isComingCall", false);
		intent.putExtra("username", HXHelper.getHxUsername(didiOrder.getAiai_num()));
		intent.putExtra("order_no", didiOrder.getOrder_no());
		return intent;
	}

	/**
	 * Builds the timer and task only when they are null; stopTimer nulls both, so a later call
	 * would build fresh ones. The task runs on the Timer's background thread, which is why all UI
	 * work inside it is posted with runOnUiThread.
	 */
	private void iniTimer() {// 超时时间为1分钟, 第15、30秒重拨(对方不可用时第45秒也重拨), 超过60秒挂断
		elapsedSeconds = 0;
		if (timer == null)
			timer = new Timer();
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					elapsedSeconds++;
					// Ticks 15 and 30 always try a redial; tick 45 tries only if a DISCONNECTED
					// with ERROR_UNAVAILABLE arrived since the last redial tick. The flag is
					// cleared on every redial tick, so an unavailable report at tick 20 is cleared
					// at 30 and does not trigger 45, while one at tick 35 does.
					if(elapsedSeconds == 15 || elapsedSeconds ==30
							||(elapsedSeconds == 45 && isCalleeUnavailable))//主叫重拨
					{
						isCalleeUnavailable = false;
						try {
							Log.d("CXL","无法与对方建立连接==="+lastCallError);
							// Redials only while the inherited callingState is OFFLINE, the call
							// is outgoing, and no CONNECTED state has been seen.
							if(callingState == CallingState.OFFLINE
							&& isBeReCall == false && !isConnected){//避免已经接通了  还在重拨
								startVideoCall();
								// Marks that a redial was placed, so the 60-tick timeout ends that
								// call before finishing.
								isRecalling = true;
								Log.i("reCall","对方不在线 重复拨打");
							}
						} catch (EMServiceNotReadyException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String message =  getResources().getString(R.string.Is_not_yet_connected_to_the_server);
									Toast.makeText(VideoCallActivity.this, message, Toast.LENGTH_SHORT).show();
									stopVideoCallService();
								}
							});
						}
					}

					// From tick 61 on, every tick posts this check. It acts only while the call is
					// still OFFLINE and outgoing; an accepted call has already stopped the timer
					// and set callingState to NORMAL.
					if (elapsedSeconds > 60) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(callingState == CallingState.OFFLINE && isBeReCall == false){
									if(isRecalling){
										try {
											EMClient.getInstance().callManager().endCall();
										} catch (EMNoActiveCallException e) {
											e.printStackTrace();
										}
									}
									finish();
									stopVideoCallService();
								}
							}
						});
					}
				}
			};
		}
	}

	/**
	 * Asks for camera and microphone through the base class's requestAccess; onCreate does not
	 * wait for the answer and continues right after the request.
	 */
	void getPermission(){
		String [] permission = new String[2];
		permission[0] = Manifest.permission.CAMERA;
		permission[1] = Manifest.permission.RECORD_AUDIO;
		requestAccess(permission, new BaseActivity.PermissionCallback() {
			@Override
			public void doAfterGetPermission() {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An instance recreated from saved state finishes at once, so the call screen is only
		// built through the Intent path.
		if(savedInstanceState!= null){
			finish();
			return;
		}
		getPermission();
		// The KwDownFinishEvent handler below re-initialises the effect chain when this download
		// reports completion.
		KWUtil.downloadModelIfMissing();
		isActivityAlive = true;
		setContentView(R.layout.em_activity_video_call);
		Tools.setTransparentStatusBar(this);
		lastSwitchTime = System.currentTimeMillis();
		// 注册通话状态监听
		EventBus.getDefault().register(this);
		iniTimer();
		// 标识通话状态，在不同的activity中
		HXHelper.isInVideoCall = true;
		// Starts as CANCED. ACCEPTED moves it to NORMAL and refusing moves it to REFUESD. NORMAL
		// gates hideView, exitVidewCallActivity and the float window in onDestroy.
		callingState = CallingState.CANCED;
		// Static flags keep values from a previous call screen, so they are reset for this call.
		isHangingUp = false;
		isAnswered=false;
		isActivityDestroyed=false;
		isCallUiReady=false;

		// Lets the call screen show over the keyguard, turn the screen on and keep it on while the
		// activity is visible.
		getWindow().addFlags(
			WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
			WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		userInfoLayout = (RelativeLayout) findViewById(R.id.avc_user_info_layout);
		backgroundLayout = (RelativeLayout) findViewById(R.id.avc_background);
		callSuccessLayout = (RelativeLayout)findViewById(R.id.avc_call_success_layout);
		scaleButton = (ImageView)findViewById(R.id.acv_scale_btn);

		// 拨打方
		senderWaitingLayout = (RelativeLayout) findViewById(R.id.avc_layout_sender_wating);
		// 接收方
		receiverWaitingLayout = (RelativeLayout) findViewById(R.id.avc_reciever_wating_layout);
		// hang up（拨打方）
		hangupButton = (ImageView) findViewById(R.id.btn_hangup_call);
		// reject the call（接收方）
		refuseCallButton = (ImageView) findViewById(R.id.btn_refuse_call);
		// answer the call（接收方）
		answerCallButton = (ImageView) findViewById(R.id.btn_answer_call);
		// reject the call（拨打方）
		refuseHangupImage = (ImageView) findViewById(R.id.img_refuse_handup);
		// 切换摄像头按钮
		videoChangeButton = (ImageView) findViewById(R.id.video_change);
		// 电话状态显示（正在等待对方, calling, hang up, the other is on the phone...）
		tvCallState = (TextView) findViewById(R.id.tv_call_state);
		tvNick = (TextView) findViewById(R.id.tv_nick);

		chronometer = (Chronometer) findViewById(R.id.chronometer);
		chronometer.stop();
		tvNetworkStatus = (TextView) findViewById(R.id.tv_network_status);
		tvNetworkStatus.setVisibility(View.GONE);

		swingCardView = (XAADraweeView) findViewById(R.id.swing_card);
		swingCardView.setHierarchy(FrescoUtils.createDefaultHierarchy(this));

		vipImageView = (XAADraweeView) findViewById(R.id.avc_vip_img);
		vipImageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 0));

		headerBgView = (XAADraweeView) findViewById(R.id.avc_header_bg_image);
		headerBgView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 0));
		// Stretches the blurred header background to the full screen size in pixels, matching the
		// resize size updateView requests for it.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerBgView.getLayoutParams();
		params.width = Tools.getScreenSize(this).x;
		params.height = Tools.getScreenSize(this).y;
		headerBgView.setLayoutParams(params);

		rootLayout.setOnClickListener(this);
		refuseCallButton.setOnClickListener(this);
		answerCallButton.setOnClickListener(this);
		refuseHangupImage.setOnClickListener(this);
		videoChangeButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		scaleButton.setOnClickListener(this);

		// A fresh random UUID identifies this call instance in the inherited callID and
		// currentCallId fields.
		callID = currentCallId = UUID.randomUUID().toString();
		// 判断是否是来电
		isBeReCall  = getIntent().getBooleanExtra("isComingCall", false);
		isInComingCall = isBeReCall;
		peerUsername = getIntent().getStringExtra("username");
		order_no = getIntent().getStringExtra("order_no");

		userInfo = new Userinfo();

		// If the cached UserLoader entry exists, it replaces the blank Userinfo. Otherwise the
		// blank one stays until SearchResponseHandler fills it, and the first updateView only sets
		// the nickname because picList is empty.
		if(UserLoader.getInstance().containsUser(HXHelper.getAiaiNum(peerUsername))){
			userInfo = UserLoader.getInstance().getUser(HXHelper.getAiaiNum(peerUsername));
			// postDelayed runs only after onCreate has returned, so this event goes out after
			// VideoCallService has been started below.
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new VideoServiceSynEvent(userInfo.getIsVip(), userInfo.getGender()));
				}
			}, 500);
			updateView();
		}  else {
			new UserProcessor(VideoCallActivity.this).getUserInfo(new SearchResponseHandler(), AccountHandler.getInstance().getAccessToken(), HXHelper.getAiaiNum(peerUsername));
		}

		if(userInfo.getUser_type() != 0 && userInfo.getUser_type() !=10  ){
			updateView();
		}else{
			updateView();
		}

		// 显示本地图像的surfaceview
		localSurface = (EMCallSurfaceView) findViewById(R.id.local_surface);
		// Draws the local preview above the opposite surface; tapping it calls switchLayout.
		localSurface.setZOrderMediaOverlay(true);
		localSurface.setZOrderOnTop(true);
		localSurface.setOnClickListener(this);
		// 显示对方图像的surfaceview
		oppositeSurface = (EMCallSurfaceView) findViewById(R.id.opposite_surface);
		// 设置显示模式
		oppositeSurface.setScaleMode(EMCallViewScaleMode.EMCallViewScaleModeAspectFill);

		// The service receives the same peer, direction and order number as this screen.
		Intent intent = new Intent(this, VideoCallService.class);
		intent.putExtra("username",peerUsername);
		intent.putExtra("isComingCall",isBeReCall);
		intent.putExtra("order_no",order_no);
		startService(intent);

		if (!isBeReCall) {//主动打出
			if (timer != null && timerTask != null)
				timer.schedule(timerTask, 0, 1000);// 1秒走1次,执行1次
			setBottomView(0);
			// Binds the surfaces and places the call 500 ms later on the UI thread. If the call
			// manager refuses, the service is stopped and the screen closes.
			getWindow().getDecorView().postDelayed(new Runnable() {
				public void run() {
					if (localSurface != null && oppositeSurface != null) {
						EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
					}
					videoCallHelper = EMClient.getInstance().callManager().getVideoCallHelper();
					try {
						startVideoCall();
						playMakeCallSoundsMediaPlayer();
					} catch (EMServiceNotReadyException e) {
						e.printStackTrace();
						stopVideoCallService();
						finish();
					}
				}
			}, 500);
			chronometer.setVisibility(View.GONE);
		} else {
			// The caller already hung up, or no call exists, before this screen came up, so there
			// is nothing to answer.
			if (EMClient.getInstance().callManager().getCallState() == CallState.IDLE
					|| EMClient.getInstance().callManager().getCallState() == CallState.DISCONNECTED){
				finish();
				return;
			}
			// The local preview stays hidden until the call is answered; setBottomView(2) makes it
			// visible.
			localSurface.setVisibility(View.INVISIBLE);
			Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			setBottomView(1);
			playMakeCallSoundsMediaPlayer();
			getWindow().getDecorView().postDelayed(new Runnable() {
				public void run() {
					if (localSurface != null && oppositeSurface != null) {
						EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
						videoCallHelper = EMClient.getInstance().callManager().getVideoCallHelper();
					}
				}
			}, 500);
		}
		// Both init methods run after every branch except the early finish for an idle incoming
		// call.
		initSwichtLayout();
		initSpecialEffect();
	}

	/**
	 * 切换状态
	 */
	void switchLayout(){
		// Taps less than 4000 ms after the last switch, or after onCreate, are ignored. Example:
		// open at 0 s, a tap at 3 s does nothing, a tap at 5 s switches and restarts the 4 s
		// window from 5 s.
		if( System.currentTimeMillis() - lastSwitchTime >= 4000){
			switch (switchState){
				case TO_LOCAL_SMALL:
					switchRootLayout.setVisibility(View.VISIBLE);
					oppositeSurface.setVisibility(View.GONE);
					smallOppositeSurface.setVisibility(View.VISIBLE);
					// Rebinds SDK output so local video goes to largeLocalSurface and remote video
					// goes to smallOppositeSurface.
					EMClient.getInstance().callManager().setSurfaceView(largeLocalSurface, smallOppositeSurface);
					switchState = TO_REMOTE_SMALL;
					break;
				case TO_REMOTE_SMALL:
					switchRootLayout.setVisibility(View.GONE);
					smallOppositeSurface.setVisibility(View.GONE);
					oppositeSurface.setVisibility(View.VISIBLE);
					// Restores the binding made in onCreate.
					EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
					switchState = TO_LOCAL_SMALL;
					break;
			}
			lastSwitchTime = System.currentTimeMillis();
		}
	}

	/**
	 * Used for the first call and for every redial. With an empty order number the extension sent
	 * is "{}"; if building the JSON throws, no call is placed and no exception reaches the caller.
	 */
	private void startVideoCall() throws EMServiceNotReadyException {
		JSONObject orderNo = new JSONObject();
		try {
			if( StringUtils.isNotEmpty(order_no) ){
				orderNo.put("order_no",order_no);
			}
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
		EMClient.getInstance().callManager().makeVideoCall(peerUsername,orderNo.toString());
	}

	/**
	 * Prepares the alternate surface pair used by switchLayout. The small remote view sits on top
	 * and, like its root layout, is clickable.
	 */
	void initSwichtLayout(){
		largeLocalSurface = (EMCallSurfaceView)findViewById(R.id.large_local_surface);
		largeLocalSurface.setScaleMode(EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
		smallOppositeSurface = (EMCallSurfaceView)findViewById(R.id.small_opposite_surface);
		smallOppositeSurface.setZOrderMediaOverlay(true);
		smallOppositeSurface.setZOrderOnTop(true);

		switchRootLayout = (RelativeLayout) findViewById(R.id.swicth_root_laout);
		switchRootLayout.setOnClickListener(this);

		smallOppositeSurface.setOnClickListener(this);
		smallOppositeSurface.setScaleMode(EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
	}

	/**
	 * Calls VideoCallService.initSpecialEffect before reading VideoCallService.kwTrackerWrapper
	 * for the panel's listener; onKwDownFinishEvent repeats the same order.
	 */
	void initSpecialEffect() {
		beautyView = (VideoBeautyView) findViewById(R.id.eavc_special_effect_layout);
		beautyButton = (ImageView) findViewById(R.id.video_beauty);
		beautyButton.setOnClickListener(this);

		beautyView.backBtn.setOnClickListener(this);

		VideoCallService.initSpecialEffect();

		beautyView.setOnEventListener(VideoCallService.kwTrackerWrapper.initUIEventListener(null));
	}

	/**
	 * True while the beauty panel replaces callSuccessLayout; hideView toggles whichever of the
	 * two is active.
	 */
	private boolean isBeautyShowing;
	/**
	 * 控制 底部弹框显示内容
	 * @param style    0-拨打方 1-接收方   2-通话开始
	 */
	private void setBottomView(int style) {
		try {
			switch (style) {
				// Caller waiting state: only the sender panel is visible and the timer text is
				// hidden.
				case 0:
					senderWaitingLayout.setVisibility(View.VISIBLE);
					receiverWaitingLayout.setVisibility(View.GONE);
					callSuccessLayout.setVisibility(View.GONE);
					statusText = "正在等待对方接收邀请...";
					tvCallState.setText(statusText);
					chronometer.setVisibility(View.GONE);
					scaleButton.setVisibility(View.GONE);
					break;
				case 1:
					senderWaitingLayout.setVisibility(View.GONE);
					receiverWaitingLayout.setVisibility(View.VISIBLE);
					callSuccessLayout.setVisibility(View.GONE);
					statusText = "邀请你视频通话";
					tvCallState.setText(statusText);
					chronometer.setVisibility(View.GONE);
					scaleButton.setVisibility(View.GONE);
					break;
				// Call in progress: clears the background, hides the waiting panels, header image
				// and user info, and shows both video surfaces with the controls. It runs 1 s
				// after ACCEPTED for the caller, and right away when the receiver answers.
				case 2:
					backgroundLayout.setBackgroundResource(0);
					senderWaitingLayout.setVisibility(View.GONE);
					receiverWaitingLayout.setVisibility(View.GONE);
					headerBgView.setVisibility(View.GONE);
					userInfoLayout.setVisibility(View.GONE);
					// INVISIBLE rather than GONE keeps the text's layout space, so the busy path
					// can show it again in place.
					tvCallState.setVisibility(View.INVISIBLE);
					callSuccessLayout.setVisibility(View.VISIBLE);
					chronometer.setVisibility(View.VISIBLE);
					scaleButton.setVisibility(View.VISIBLE);
					oppositeSurface.setVisibility(View.VISIBLE);
					localSurface.setVisibility(View.VISIBLE);
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses only the first entry of the comma-separated picList, for both the 60 dp avatar and the
	 * full-screen background. Example: "a.jpg,b.jpg" loads a.jpg twice at different sizes.
	 */
	private void updateView() {
		String picList = userInfo.getPicList();
		if (StringUtils.isNotEmpty(picList)) {

			String[] pics = picList.split(",");
			ImageRequest imageRequest =
					ImageRequestBuilder.newBuilderWithSource(Uri.parse(getSmallHeader(pics[0])))
							.setResizeOptions(new ResizeOptions(Tools.dpToPx(this, 60), Tools.dpToPx(this, 60)))
							.setAutoRotateEnabled(true)
							.build();
			DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(swingCardView.getController())
					.setImageRequest(imageRequest).build();
			swingCardView.setController(controller);

			// The badge is visible only when isVipOrAngel accepts the VIP value, and its image
			// comes from getSignResource.
			vipImageView.setVisibility(Userinfo.isVipOrAngel(userInfo.getIsVip()) ? View.VISIBLE : View.GONE);
			ImageRequest vipRect = ImageRequestBuilder.newBuilderWithResourceId(Userinfo.getSignResource(userInfo.getIsVip())).build();
			DraweeController vipController = Fresco.newDraweeControllerBuilder().setImageRequest(vipRect).setOldController(vipImageView.getController()).build();
			vipImageView.setController(vipController);

			ImageRequest imageRequestBg =
					ImageRequestBuilder.newBuilderWithSource(Uri.parse(getSmallHeader(pics[0])))
							.setResizeOptions(new ResizeOptions(Tools.getScreenSize(this).x, Tools.getScreenSize(this).y))
							.setAutoRotateEnabled(true)
							.build();
			DraweeController controllerBg = Fresco.newDraweeControllerBuilder().setOldController(headerBgView.getController())
					.setImageRequest(imageRequestBg).build();
			headerBgView.setController(controllerBg);

		}
		// Runs even when picList is empty, so the nickname, or the remark name if one is set, is
		// shown for a blank Userinfo as well.
		tvNick.setText(NicknameRemarkManager.getInstance().getRemarkName(userInfo.getAiaiNum(), userInfo.getNickName()));
	}

	/**
	 * Builds the small-image URL as Define.downloadPicPathUrl + pic + "/s", then appends the
	 * common query parameters.
	 */
	private String getSmallHeader(String pic){
		return ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + pic + "/s");
	}



	/**
	 * 处理不同状态的回调
	 *
	 * @param callState
	 */
	private void onCallStateChanged(final CallState callState,
                                    final CallError error) {
		// Reached from an EventBus subscriber on the poster's thread (greenrobot's default mode),
		// which is why the UI work in each case is posted with runOnUiThread.
		switch (callState) {
			case CONNECTED:
				// Set without posting; the redial check in the timer reads it to skip redials once
				// the call has connected.
				isConnected = true;
				break;
			case ACCEPTED:
				// Stops the outgoing ring stream; any failure is ignored so that acceptance still
				// proceeds.
				try {
					if (soundPool != null) {
						soundPool.stop(soundStreamId); // 关闭正在拨打的声音
					}
				} catch (Exception e) {
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopTimer();
						//"call is accepted"
						stopCallSounds();
						isCallConnected = true;
						// Resetting the base to now makes the chronometer read 00:00 at the moment
						// of acceptance.
						chronometer.setBase(SystemClock.elapsedRealtime());
						// 通话开始,显示控制面板
						chronometer.start();
						callingState = CallingState.NORMAL;
						// The panel switch is deferred by 1 s, and hideView ignores taps until
						// isCallUiReady becomes true here.
						getWindow().getDecorView().postDelayed(new Runnable() {
							@Override
							public void run() {
								setBottomView(2);
								isCallUiReady=true;
							}
						}, 1000);
					}
				});
				break;
			case DISCONNECTED: // hang up
				// Peer busy: shows the message, stops the clock and finishes 1 s later through the
				// main-thread handler.
				if (error == CallError.ERROR_BUSY) {
					runOnUiThread(new Runnable() {
						public void run() {
							tvCallState.setVisibility(View.VISIBLE);
							//正在通话中
							tvCallState.setText(getResources().getString(R.string.The_other_is_on_the_phone));
							chronometer.stop();
							handler.postDelayed(new Runnable() {
								public void run() {
									finish();
								}
							}, 1000);
						}
					});
					break;
				}

				// Does not finish; it only arms the tick-45 redial, and the 60-tick timeout ends
				// the attempt.
				if( error == CallError.ERROR_UNAVAILABLE) {
					isCalleeUnavailable = true;
					break;
				}
				// On API 19 and below the renderers are disposed on a new thread; on newer
				// versions, on the thread that delivered the event.
				if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
					new Thread(){
						@Override
						public void run() {
							super.run();
							stopRender();
						}
					}.start();
				}else{
					stopRender();
				}

				// finish is posted after stopRender has been called or started, so the activity
				// closes after rendering is released (on API 19 and below, possibly before the
				// release thread completes).
				runOnUiThread(new Runnable() {
					public void run() {
						chronometer.stop();
						finish();
					}
				});
				break;
			case NETWORK_UNSTABLE:
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tvNetworkStatus.setVisibility(View.VISIBLE);
						// ERROR_NO_DATA closes the screen; any other unstable-network error only
						// shows the warning, which NETWORK_NORMAL hides again.
						if (error == CallError.ERROR_NO_DATA) {
							tvNetworkStatus.setVisibility(View.VISIBLE);
							tvNetworkStatus.setText(R.string.no_call_data);
							finish();
						} else {
							tvNetworkStatus.setVisibility(View.VISIBLE);
							tvNetworkStatus.setText(R.string.network_unstable);
						}
					}
				});
				break;
			case NETWORK_NORMAL:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tvNetworkStatus.setVisibility(View.INVISIBLE);
					}
				});
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.root_layout://点击屏幕,隐藏面板
				hideView();
				break;
			// The scale button behaves like Back: it leaves to the float window or shows the
			// permission dialog.
			case R.id.acv_scale_btn:
				onBackPressed();
				break;
			case R.id.local_surface:
				switchLayout();
				break;
			// Both hang-up buttons run the same steps. Setting isHangingUp keeps onDestroy from
			// posting a float window. After endCall the screen stays open until a DISCONNECTED
			// event finishes it; if endCall throws, the service is stopped and the screen closes
			// at once.
			case R.id.img_refuse_handup:
				stopTimer();
				stopCallSounds();
				chronometer.stop();
				isHangingUp = true;
				userHungUp = true;
				MainActivity.isToVoiceCallActivity =true;
				tvCallState.setText(getResources().getString(
						R.string.hanging_up));
				try {
					EMClient.getInstance().callManager().endCall();
				} catch (Exception e) {
					e.printStackTrace();
					stopVideoCallService();
					finish();
				}
				break;
			case R.id.swicth_root_laout:
				hideView();
				break;
			case R.id.video_beauty:
				isBeautyShowing = true;
				callSuccessLayout.setVisibility(View.GONE);
				beautyView.setVisibility(View.VISIBLE);
				break;
			case R.id.small_opposite_surface:
				switchLayout();
				break;
			case R.id.btn_hangup_call:
				stopTimer();
				stopCallSounds();
				chronometer.stop();
				isHangingUp = true;
				userHungUp = true;
				MainActivity.isToVoiceCallActivity =true;
				tvCallState.setText(getResources().getString(
						R.string.hanging_up));
				try {
					EMClient.getInstance().callManager().endCall();
				} catch (Exception e) {
					e.printStackTrace();
					stopVideoCallService();
					finish();
				}
				break;
			case R.id.btn_refuse_call:
				stopTimer();
				// REFUESD keeps hideView and onDestroy out of their NORMAL paths. The screen
				// closes here only if rejectCall throws.
				callingState = CallingState.REFUESD;
				stopCallSounds();
				try {
					EMClient.getInstance().callManager().rejectCall();
				} catch (Exception e) {
					e.printStackTrace();
					stopVideoCallService();
					finish();
				}
				break;
			case R.id.btn_answer_call:

				doOnAcceptCalling();
				break;
			case R.id.video_change://切换摄像头
				try {
					// onClick already runs on the UI thread, so this only defers the camera switch
					// until the current click returns.
					runOnUiThread(new Runnable() {
						public void run() {
							EMClient.getInstance().callManager().switchCamera();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Closes the beauty panel and brings back the in-call controls that video_beauty hid.
			case R.id.vvb_back_btn:
				isBeautyShowing = false;
				callSuccessLayout.setVisibility(View.VISIBLE);
				beautyView.setVisibility(View.GONE);
				break;

		}
	}

	// 校验会员权限, 回调中执行拒绝来电
	private boolean checkSmVip() {
		// Created lazily on first use. The lambda is the refuse action run when the VIP check
		// fails, and the return value tells doOnAcceptCalling whether to answer.
		if (smCertificationUtil == null) {
			smCertificationUtil = new SmCertificationUtil(this);
		}

		return  smCertificationUtil.checkVipPermmision(() -> refuseCallButton.performClick());
	}


	// 不在线
	private boolean isRecalling; //当前正在重复拨打
	private boolean isCalleeUnavailable = false; //对方不可用
	private boolean isConnected = false;//是否接通

	/**
	 * Timer and ring are stopped before the VIP check, so they stop even when answering is not
	 * allowed. Answering happens only for an incoming call. A missing data connection is turned
	 * into an exception, so it takes the same stop-service-and-finish path as a failed answerCall.
	 */
	void doOnAcceptCalling(){
		stopTimer();
		stopCallSounds();
		if (checkSmVip()) {
			if( isBeReCall){//真正的进来电了
				try {
					tvCallState.setText(R.string.chattin_on);
					setBottomView(2);
					if (!NetUtils.hasDataConnection(this)) {
						throw new Exception();
					}
					EMClient.getInstance().callManager().answerCall();
					isAnswered = true;
				} catch (Exception e) {
					e.printStackTrace();
					stopVideoCallService();
					finish();
				}
			}
		}
	}

	/**
	 * Does nothing until the call is accepted and the deferred panel switch has run. Then,
	 * depending on isBeautyShowing, it toggles either callSuccessLayout or the beauty panel,
	 * together with the scale button and chronometer.
	 */
	void hideView(){
		if( isCallConnected && isCallUiReady) {
			if (callingState == CallingState.NORMAL
				&&!isBeautyShowing) {
				if(callSuccessLayout.getVisibility() == View.VISIBLE){
					scaleButton.setVisibility(View.GONE);
					chronometer.setVisibility(View.GONE);
					callSuccessLayout.setVisibility(View.GONE);
				}else{
					scaleButton.setVisibility(View.VISIBLE);
					chronometer.setVisibility(View.VISIBLE);
					callSuccessLayout.setVisibility(View.VISIBLE);
				}
			}
			if (callingState == CallingState.NORMAL
				&& isBeautyShowing) {
				if(beautyView.getVisibility() == View.VISIBLE){
					scaleButton.setVisibility(View.GONE);
					chronometer.setVisibility(View.GONE);
					beautyView.setVisibility(View.GONE);
				}else{
					scaleButton.setVisibility(View.VISIBLE);
					chronometer.setVisibility(View.VISIBLE);
					beautyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With overlay permission it leaves straight away. Without it, a dialog offers the overlay
		// settings (falling back to a toast if that Intent cannot start) or, on cancel, a hang-up
		// through refuseHangupImage.
		if (FloatWindowUtil.checkFloatPermission(this)) {
			exitVidewCallActivity();
		} else {
			final ComDialog dialog = new ComDialog(this, "",
					getString(R.string.wl_exit_videocall_when_no_floatwindow_permission),
					0, getString(R.string.cancel),
					getString(R.string.settings), true);
			dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

				@Override
				public void onConfirmClick() {
					try {
						startActivity(DeviceUtils.getOverlayPermissionIntent(getApplicationContext()));
					} catch (Exception e) {
						ToastUtil.showToast(VideoCallActivity.this, "请手动打开悬浮窗权限");
					}
					dialog.dismiss();
				}

				@Override
				public void onCancelClick() {
					refuseHangupImage.performClick();
				}
			});
			dialog.show();
		}

	}

	/**
	 * Before acceptance, Back ends the call and closes the screen. After acceptance it sets
	 * userHungUp but leaves isHangingUp false, which is exactly the combination onDestroy needs to
	 * post VideoCallFloatWindowEvent.
	 */
	private void exitVidewCallActivity() {
		if (callingState != CallingState.NORMAL) {
			try {
				EMClient.getInstance().callManager().endCall();
			} catch (EMNoActiveCallException e) {
				e.printStackTrace();
			}
			finish();
		} else {
			userHungUp = true;//按返回键 等同于用户点了挂断
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.voice_call_scale);
		}
	}

	@Subscribe
	public void handleVideoCallStatusChange(VideoCallStatusEvent event) {
		// Stored before dispatch, so the redial task's log shows the latest error.
		lastCallError = event.error;
		onCallStateChanged(event.state, event.error);
	}

	@Subscribe
	public void closeActivity(CloseVideoCallActivityEvent event){
		// Goes through onBackPressed, so the same float-window or permission-dialog rules apply.
		if( event.finishActivity ){
			onBackPressed();
		}
	}

	@Subscribe
	public void OnKwTrackerEvent(KwTrackerEvent event){
		switch (event.trackType){
			default:
				break;
		}
	}

	/**
	 * Stops and releases the player, then nulls the field, so a repeated call does nothing.
	 */
	public void stopCallSounds() {
		if (mediaPlayer != null) {
			// stop the ring tone
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Cancels and nulls both objects, so a task that was cancelled cannot be scheduled again;
	 * called from accept, hang-up, refuse and onDestroy.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

	}

	private void stopVideoCallService() {
        Intent videoCallIntent = new Intent(this, VideoCallService.class);
        stopService(videoCallIntent);
	}

	boolean isPendingRelease = false;
	@Override
	protected void onDestroy() {
		// Sound and timer are released before super.onDestroy, so no tick or ring outlives the
		// screen.
		HXHelper.isInVideoCall = false;
		stopCallSounds();
		stopTimer();
		try {
			if (isPendingRelease) {
				isPendingRelease = false;
			}
			isActivityDestroyed = true;
		} catch (Exception e) {
		}

		super.onDestroy();

		EventBus.getDefault().unregister(this);
		// A float window is posted only when the service still reports a video call, the call was
		// accepted, the user left through Back (userHungUp true, isHangingUp false), and
		// skipFloatWindow is not set. skipFloatWindow is consumed once and reset here.
		if( VideoCallService.isVideoCall
			&& callingState == CallingState.NORMAL
			&& !isHangingUp
			&&userHungUp
		){
			if(!skipFloatWindow){
				Log.i("jjj","vedeoCallActivity销毁时 显示悬浮窗");
				EventBus.getDefault().post(new VideoCallFloatWindowEvent(true));
			}else{
				skipFloatWindow = false;
			}
		}
		// Reset last, so the next call screen starts with userHungUp false.
		userHungUp = false;
		isActivityAlive = false;
	}

	/**
	 * Disposes the renderers of all four surfaces in both states; only the order differs, with the
	 * currently bound pair disposed first. Nulling the fields makes the 500 ms setSurfaceView
	 * runnables in onCreate skip through their null checks.
	 */
	void stopRender(){
		try {
			switch (switchState) {
				case TO_LOCAL_SMALL:
					if (localSurface != null) {
						localSurface.getRenderer().dispose();
						localSurface = null;
					}
					if (oppositeSurface != null) {
						oppositeSurface.getRenderer().dispose();
						oppositeSurface = null;
					}
					if (largeLocalSurface != null) {
						largeLocalSurface.getRenderer().dispose();
						largeLocalSurface = null;
					}

					if (smallOppositeSurface != null) {
						smallOppositeSurface.getRenderer().dispose();
						smallOppositeSurface = null;
					}
					break;
				case TO_REMOTE_SMALL:
					if (largeLocalSurface != null) {
						largeLocalSurface.getRenderer().dispose();
						largeLocalSurface = null;
					}
					if (smallOppositeSurface != null) {
						smallOppositeSurface.getRenderer().dispose();
						smallOppositeSurface = null;
					}
					if (localSurface != null) {
						localSurface.getRenderer().dispose();
						localSurface = null;
					}
					if (oppositeSurface != null) {
						oppositeSurface.getRenderer().dispose();
						oppositeSurface = null;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lifecycle hooks pass the MainActivity instance, not this activity, to the effect
		// wrapper.
		VideoCallService.kwTrackerWrapper.onResume(MainActivity.getMainActivity());
	}

	@Override
	protected void onPause() {
		super.onPause();
		VideoCallService.kwTrackerWrapper.onPause(MainActivity.getMainActivity());
	}

	@Subscribe
	public void onKwDownFinishEvent(KwDownFinishEvent event){
		Log.i("GuimiLog","视频页面收到 kw下载完成回调");
		// Clears the camera data processor before rebuilding the effect chain, then reattaches the
		// beauty panel's listener to the new wrapper state.
		EMClient.getInstance().callManager().setCameraDataProcessor(null);
		VideoCallService.initSpecialEffect();
		VideoCallService.kwTrackerWrapper.onResume(MainActivity.getMainActivity());
		beautyView.setOnEventListener(VideoCallService.kwTrackerWrapper.initUIEventListener(null));
	}

	/**
	 * Handles only responses whose "ret" is 0. It fills the same userInfo object in place, then
	 * posts the sync event and refreshes the view and VIP icon. JSON errors are printed and
	 * otherwise ignored.
	 */
	class SearchResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				if (response.getInt("ret") == 0) {
					JSONObject result = response.getJSONObject("result");
					UserDao.fillUserFull(result, userInfo);
					EventBus.getDefault().post(new VideoServiceSynEvent(userInfo.getIsVip(), userInfo.getGender()));
					updateView();
					VipUtils.setVipIcon(userInfo.getIsVip(), userInfo.getGender(), vipImageView);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}
	
}
