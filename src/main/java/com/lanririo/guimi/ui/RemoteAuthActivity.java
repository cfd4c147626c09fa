/*
 * The screen shows another user's profile, sends them an apply request through the shared remote
 * controller once the network and the remote connection are up, and waits for the server's answer.
 * Replies reach packetListener, which drops any packet whose ticket does not match the last one
 * sent. An ok apply_status stores the device serial address. An ok conn_status opens ChatActivity.
 * Error replies show a dialog one second later. Remote connection loss first offers a retry dialog
 * and then a failure dialog. The cancel button, the back key or a 60-second silence sends a reset
 * or cancel packet and closes the screen.
 */
package com.lanririo.guimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.bluetooth.LocalBluetoothController;
import com.lanririo.guimi.bluetooth.RemoteBluetoothController;
import com.lanririo.guimi.event.CloseVideoCallActivityEvent;
import com.lanririo.guimi.event.CloseVoiceCallActivityEvent;
import com.lanririo.guimi.event.SelfModelChangeEvent;
import com.lanririo.guimi.remote.ConnectionListener;
import com.lanririo.guimi.remote.PacketListener;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.service.PlayerService;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.DialogUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NetUtils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.DeviceInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.DiDiOrder;

import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

public class RemoteAuthActivity extends BaseActionBarActivity
		implements View.OnClickListener, View.OnKeyListener {
	private final static String TAG = "BaseActivity";
	/**
	 * Set true in onCreate and false in onDestroy, so other classes can tell whether an instance
	 * exists.
	 */
	public static boolean alive = false;
	private DiDiOrder didiOrder;
	private XAADraweeView faceImage;
	private TextView nicknameText, aiaiNumberText, authTipText;
	private ImageView circleImage;
	private Button cancelButton, readyButton, refuseButton;
	private RelativeLayout dialogLayout;

	private Userinfo userInfo;
	private Packet.Action action;
	private int radarMode;

	private CrlPacket invitePacket;
	private DialogUtils dialogUtils;
	private RemoteBluetoothController remoteController;
	private LocalBluetoothController localController;
	private Handler handler;

	private RemoteControlReceiver controlReceiver;

	/**
	 * inviteSent stops a second send from onCreate or the device receiver. awaitingReply is
	 * cleared by any incoming packet, so the 60-second timer cancels only if nothing arrived.
	 * connectFailedOnce picks which failure dialog appears. userCancelled blocks a late
	 * conn_status ok after the cancel button.
	 */
	private boolean inviteSent = false, awaitingReply = true,
			connectFailedOnce = false, userCancelled = false;
	/**
	 * Ticket of the last apply or reset packet, taken from the current time in milliseconds; while
	 * empty, replies are not checked.
	 */
	private String token = "";

	/**
	 * Set by an ok apply_status; cancel then sends a cancel packet carrying the stored address
	 * instead of a plain reset.
	 */
	private boolean applySent = false;

	/**
	 * Read from the "order_type" extra; only the value 1 is copied into the apply packet's
	 * priority.
	 */
	private int orderType = 0;

	/**
	 * Created without a Looper, so it runs on the thread that builds the activity; it only delays
	 * the error dialog.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Code 1 is the only message posted, by onCallbackError, with the failed packet as
			// obj.
			case 1:
				displayErrorDialog((Packet) msg.obj);
				break;
			}
		}

	};

	View.OnClickListener deviceDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// OK with device state 4 opens the device scan screen; OK with state 2 reconnects the
			// local controller. Both close this screen, and any other state only hides the dialog.
			if (v.getId() == R.id.dialog_btn_ok) {
				DeviceInfo info = BluetoothContext.getInstance()
						.getLocalController().getDeviceInfo();
				if (info.getConnectState() == 4) {
					Intent intent = new Intent();
					intent.setClass(RemoteAuthActivity.this,
							DeviceScanActivity.class);
					startActivity(intent);
					finish();
				} else if (info.getConnectState() == 2) {
					localController.reconnect();
					finish();
				}
			} else if (v.getId() == R.id.dialog_btn_cancel) {
				finish();
			}
			dialogUtils.hide();
		}
	};

	View.OnClickListener wirelessDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialogUtils.hide();
			// OK with no network opens the wireless settings and keeps this screen open; with a
			// network it retries the remote connection if needed; cancel closes the screen.
			if (v.getId() == R.id.dialog_btn_ok) {
				if (NetUtils.getNetworkState(RemoteAuthActivity.this) == 0) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				} else {
					if (!remoteController.isConnected()) {
						remoteController.connectDefault();
					}
				}
			} else if (v.getId() == R.id.dialog_btn_cancel) {
				finish();
			}
		}
	};
	View.OnClickListener finishDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			dialogUtils.hide();
		}
	};

	ConnectionListener connectionListener = new ConnectionListener() {

		@Override
		public void connetionSuccess() {
		}

		@Override
		public void connectionClosed() {
			// Both close callbacks share one handler: the first failure offers a retry, and any
			// later one shows the final failure dialog.
			doWhenRemoteConnectFailed();
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			doWhenRemoteConnectFailed();
		}

		@Override
		public void reconnectionSuccessful() {
			// The callback's thread is not assumed, so the work is posted to the main-thread
			// handler before dialogs and the apply packet are touched.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (checkConnection()) {
						dialogUtils.hide();
						sendInviteMessage();
					}
				}
			});
		}
	};

	PacketListener packetListener = new PacketListener() {

		@SuppressWarnings("incomplete-switch")
		@Override
		public void processPacket(Packet packet) {
			// Cleared for every packet, even one the ticket check below then drops, so the timeout
			// no longer fires after any reply.
			awaitingReply = false;
			// The check applies only when both the stored token and the packet ticket are
			// non-empty. With token "123", a packet with ticket "456" is ignored, and one with
			// "123" passes and empties the token, so later packets go unchecked.
			if (StringUtils.isNotEmpty(token)
					&& StringUtils.isNotEmpty(packet.getTicket())) {
				if (!token.equals(packet.getTicket())) {
					LogUtils.info("BaseActivity", "remote: apply callback tk error.");
					return;
				}
				token = "";
				LogUtils.info("BaseActivity", "remote: apply callback tk ok.");
			}

			switch (packet.getAction()) {
			case apply_status:
				// Only the error and ok statuses are acted on; any other status of this action is
				// ignored.
				if (packet.getStatus() == Packet.Status.error) {
					onCallbackError(packet);
				}

				if (packet.getStatus() == Packet.Status.ok) {
					applySent = true;
					// 设置设备串口地址
					BluetoothContext.getInstance().setAddress(packet.getExtra());
					LogUtils.info("BaseActivity", "remote: apply has send to user success.");
				}
				break;
			case conn_status:
				if (packet.getStatus() == Packet.Status.error) {
					onCallbackError(packet);
				}

				// A success that arrives after the user pressed cancel is ignored, so the chat
				// screen does not open.
				if (packet.getStatus() == Packet.Status.ok
						&& !userCancelled) {
					onConnectSuccess(packet);
					LogUtils.info("BaseActivity", "remote: apply user play together success. isController = " + packet.getIndex());
				}
				break;
			case error:
				onCallbackError(packet);
				break;
			}
		}
	};

	/**
	 * The peer's profile comes from the order's driver number, picture ids and nickname. A
	 * logged-in gender of 0 gives the invite action, and any other value gives apply. No radarMode
	 * or order_type extra is set, so both read as 0 later.
	 */
	public static Intent buildDiDiYueTiaoIntent(Context context, DiDiOrder didiOrder) {
		Intent intent = new Intent(context, RemoteAuthActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("didi_order", didiOrder);
		Userinfo userInfo = new Userinfo();
		userInfo.setAiaiNum(didiOrder.getDriver_aiai_num());
		userInfo.setPicList(didiOrder.getPic_id());
		userInfo.setNickName(didiOrder.getNick_name());
		data.putParcelable("UserInfo", userInfo);
		if (AccountHandler.getInstance().getLoginUser().getGender() == 0) {
			data.putString("action", Packet.Action.invite.name());
		} else {
			data.putString("action", Packet.Action.apply.name());
		}
		intent.putExtras(data);
		return intent;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_auth);

		// 如果是视频界面 那么则由本界面负责弹窗显示
		if (VideoCallActivity.isActivityAlive) {
			// While a video call screen is alive, its floating window is skipped and this screen
			// shows its own prompts.
			VideoCallActivity.skipFloatWindow = true;
		}

		if (VideoCallSecondActivity.activityAlive) {
			VideoCallSecondActivity.skipFloatWindow = true;
		}

		alive = true;
		initView();
		handler = new Handler();

		// 通知切换当前的自身模式
		EventBus.getDefault().post(new SelfModelChangeEvent(2));
		EventBus.getDefault().post(new SelfModelChangeEvent(0));

		EventBus.getDefault().post(new SelfModelChangeEvent(1));
		// 立即停止音乐播放
		Intent intent = new Intent(this, PlayerService.class);
		intent.setAction("com.lanririo.guimi.PlayerService.STOP");
		startService(intent);

		// 发送停止指令
		BluetoothContext.getInstance().sendPacket(BluetoothContext.createStopPacket());

		initActionBar();
		// 设置地址都空值初始化
		BluetoothContext.getInstance().setAddress("");
		// The apply goes out at once only when the network and the remote connection are both up.
		// Otherwise checkConnection starts a connection, and the send waits for
		// reconnectionSuccessful.
		if (inviteSent == false && checkConnection()) {
			sendInviteMessage();
		}

		// Any broadcast with this action closes the screen; the receiver is unregistered in
		// onDestroy.
		controlReceiver = new RemoteControlReceiver();
		IntentFilter filter = new IntentFilter("com.lanririo.guimi.action.IN_REMOTE_CONTROL");
		registerReceiver(controlReceiver, filter);
	}

	/**
	 * 初始化view相关组件
	 */
	private void initView() {
		faceImage = (XAADraweeView) findViewById(R.id.iv_face);
		faceImage.setHierarchy(FrescoUtils.createHierarchy(faceImage.getResources(),
				R.drawable.fs_header_default_img));
		nicknameText = (TextView) findViewById(R.id.txt_nickname);
		aiaiNumberText = (TextView) findViewById(R.id.txt_aiai_number);
		authTipText = (TextView) findViewById(R.id.txt_auth_tip);
		circleImage = (ImageView) findViewById(R.id.ara_img_circle);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		readyButton = (Button) findViewById(R.id.btn_ready);
		refuseButton = (Button) findViewById(R.id.btn_refuse);
		cancelButton.setOnClickListener(this);
		readyButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
		// The controller comes from the BluetoothContext singleton and outlives this screen, so
		// both listeners must be removed in onDestroy.
		remoteController = BluetoothContext.getInstance()
				.getRemoteController();
		remoteController.addPacketListener(packetListener);
		remoteController.addConnectionListener(connectionListener);
		localController = BluetoothContext.getInstance()
				.getLocalController();
		Log.d(TAG, "mRemoteController.isConnected() :" + remoteController.isConnected());
		// Must stay after the views are looked up, because it fills them; dialogUtils is not ready
		// yet, so it must not use it.
		initInviteAuth();

		// 初始化弹窗
		dialogLayout = (RelativeLayout) findViewById(R.id.dialog_action_alert);
		dialogLayout.setOnClickListener(this);
		dialogUtils = DialogUtils.create(dialogLayout);
	}

	void initActionBar() {
		getTitleBar().display(4);
	}




	/**
	 * Returns true only when a network exists and the remote controller is connected. With no
	 * network it shows state dialog 10, which closes the screen on any click. With a network but
	 * no connection it starts connectDefault and returns false.
	 */
	boolean checkConnection() {
		boolean connected = false;

		if (NetUtils.getNetworkState(this) == 0) {
			dialogUtils
					.showStateDialog(
							10,
							finishDialogListener);
		} else {
			if (!remoteController.isConnected()) {
				if (NetUtils
						.getNetworkState(RemoteAuthActivity.this) == 0) {
					Toast.makeText(this,
							getString(R.string.check_network_not_available),
							Toast.LENGTH_SHORT).show();
				} else {
					remoteController.connectDefault();
				}
			} else {
				connected = true;
			}
		}

		return connected;
	}


	void sendInviteMessage() {
		invitePacket = new CrlPacket();
		invitePacket.setAction(Packet.Action.apply);
		invitePacket.setAccessToken(AccountHandler.getInstance().getAccessToken());
		// The same ticket is kept in token, so only the reply to this request passes the check in
		// packetListener.
		token = System.currentTimeMillis() + "";
		invitePacket.setTicket(token);
		invitePacket.setTo(userInfo.getAiaiNum());
		invitePacket.setLevel(radarMode);
		if (didiOrder != null) {
			invitePacket.setPayload(didiOrder.getOrder_no());
		}

		if (orderType == 1) {
			invitePacket.setPriority(orderType);
		}
		authTipText.setText(getResources().getString(R.string.is_send_apply));
		remoteController.sendPacket(invitePacket);
		LogUtils.info("BaseActivity", "remote: apply has send to server.");
		startCircleRotate();
		// If no packet of any kind arrives within 60000 ms, cancel withdraws the request and
		// closes the screen. onDestroy removes the pending timer.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (awaitingReply) {
					cancel();
				}
			}
		}, 60000);
		inviteSent = true;

		Properties productsProperty = new Properties();
		// With the invite action the logged-in user is recorded as device user and the peer as
		// controller; with any other action the roles swap.
		productsProperty.put("deviceUser", action == Packet.Action.invite ? AccountHandler.getInstance().getLoginUser().getAiaiNum() : userInfo.getAiaiNum());
		productsProperty.put("controlUser", action == Packet.Action.invite  ? userInfo.getAiaiNum() : AccountHandler.getInstance().getLoginUser().getAiaiNum());
		StatService.trackCustomKVEvent(this, "inviteRequest", productsProperty);
	}

	/* 读取启动参数并初始化对方用户信息的显示 */
	void initInviteAuth() {
		// Missing int extras read as 0, so radarMode and orderType default to 0.
		Bundle extras = getIntent().getExtras();

		userInfo = extras.getParcelable("UserInfo");
		String actionName = extras.getString("action");
		radarMode = extras.getInt("radarMode");
		didiOrder = (DiDiOrder) extras.getSerializable("didi_order");
		orderType = extras.getInt("order_type");

		// A non-empty name must match a Packet.Action constant, or valueOf throws
		// IllegalArgumentException. A missing or empty name falls back to apply.
		if (!TextUtils.isEmpty(actionName)) {
			action = Packet.Action.valueOf(actionName);
		}else {
			action = Packet.Action.apply;
		}

		if (userInfo == null) {
			authTipText.setText(getString(R.string.params_error_id_cannot_null));
		} else {
			String picList = userInfo.getPicList();
			if (StringUtils.isNotEmpty(picList)) {
				// Only the first id of the comma-separated list is loaded, so "12,34" shows
				// picture 12.
				String[] picIds = picList.split(",");
				faceImage.setImageURI(Uri.parse(
						ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + picIds[0])));
			}

			if (TextUtils.isEmpty(userInfo.getNickName())) {
				nicknameText.setText(getString(R.string.stranger));
			} else {
				nicknameText.setText(NicknameRemarkManager.getInstance().getRemarkName(userInfo.getAiaiNum(), userInfo.getNickName()));
			}
			aiaiNumberText.setText(userInfo.getAiaiNum());
			authTipText.setText(getString(R.string.is_connect_to_server));
			cancelButton.setVisibility(View.VISIBLE);
			readyButton.setVisibility(View.GONE);
			refuseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 回调报文出错时, 延迟显示错误弹窗
	 * @param packet 报文
	 */
	private void onCallbackError(final Packet packet) {
		LogUtils.info("BaseActivity", "remote: apply user fail.");
		// The dialog appears 1000 ms later through messageHandler.
		Message msg = messageHandler.obtainMessage();
		msg.what = 1;
		msg.obj = packet;
		messageHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * 显示错误弹窗
	 */
	private void displayErrorDialog(final Packet packet) {
		// The packet's device id is shown as the dialog text. Confirm closes the screen and cancel
		// does nothing. The dialog is shown only if the window has focus when the delayed message
		// runs; otherwise it is dropped.
		ComDialog dialog = new ComDialog(this, getString(R.string.dialog_invitation_failed), packet.getDeviceId(), 0, false);
		dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

			@Override
			public void onConfirmClick() {
				finish();
			}

			@Override
			public void onCancelClick() {

			}
		});
		if (hasWindowFocus()) {
			dialog.show();
		}
	}

	/**
	 * 连接成功, 进入聊天界面
	 */
	private void onConnectSuccess(Packet packet) {

		// The control packet copies extra and index from the reply, sets the peer's number as
		// session id and the own number as remark, and becomes BluetoothContext's current packet.
		// Index 1 marks this side as controller in ChatActivity.
		Intent intent = new Intent(this, ChatActivity.class);
		Bundle extras = new Bundle();
		extras.putParcelable("Userinfo", userInfo);
		CrlPacket crlPacket = new CrlPacket();
		crlPacket.setAction(Packet.Action.control);
		crlPacket.setExtra(packet.getExtra());
		crlPacket.setIndex(packet.getIndex());
		crlPacket.setSessionId(userInfo.getAiaiNum());
		crlPacket.setRemark(AccountHandler.getInstance().getLoginUser().getAiaiNum());
		if (didiOrder != null) {
			crlPacket.setPayload(didiOrder.getOrder_no());
		}
		// 设置当前操作的报文
		BluetoothContext.getInstance().setCurrentPacket(crlPacket);
		extras.putBoolean("isControl", packet.getIndex() == 1);
		intent.putExtras(extras);
		startActivity(intent);
		// 关闭语音和视频通话界面
		EventBus.getDefault().post(new CloseVoiceCallActivityEvent(true));
		EventBus.getDefault().post(new CloseVideoCallActivityEvent(true));
		finish();
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back withdraws the request like the cancel button, but without setting userCancelled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onKey is called with a null view, so back always goes to cancel instead of the default
		// close, and other keys reach super.
		if (onKey(null, keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ready and refuse are hidden in initInviteAuth and have no case here, so only cancel
		// reacts.
		case R.id.btn_cancel:
			userCancelled = true;
			cancel();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alive = false;
		unregisterReceiver(controlReceiver);
		stopCircleRotate();
		// Passing null drops every pending runnable on this handler, including the 60-second
		// timeout and posted retry work.
		handler.removeCallbacksAndMessages(null);
		inviteSent = false;
		remoteController.removePacketListener(packetListener);
		remoteController.removeConnectionListener(connectionListener);
	}

	/*
	 * 发送重置或取消报文以撤销已发出的申请, 然后关闭界面
	 */
	private void cancel() {
		// Nothing is sent if no apply packet was built. A new ticket is stored so only the reply
		// to this reset passes the check.
		if (invitePacket != null) {
			CrlPacket resetPacket = new CrlPacket();
			if (applySent) {
				resetPacket = BluetoothContext.createCancelPacket();
				resetPacket.setAccessToken(AccountHandler.getInstance().getAccessToken());
				resetPacket.setExtra(BluetoothContext.getInstance().getAddress());
			} else {
				resetPacket.setAction(Packet.Action.reset);
			}
			resetPacket.setAccessToken(AccountHandler.getInstance().getAccessToken());
			token = System.currentTimeMillis() + "";
			resetPacket.setTicket(token);
			remoteController.sendPacket(resetPacket);
		}
		finish();
	}

	private void startCircleRotate() {
		// The view turns from 3600 to 0 degrees around its centre every 60000 ms, so it makes ten
		// counter-clockwise turns a minute, six seconds each, and repeats until cancelled.
		RotateAnimation ra = new RotateAnimation(3600, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setRepeatCount(Animation.INFINITE);
		ra.setDuration(60000);
		circleImage.startAnimation(ra);
	}

	private void stopCircleRotate() {
		if (circleImage.getAnimation() != null) {
			circleImage.getAnimation().cancel();
		}
	}

	/**
	 * 监听本地设备连接状态的广播接收者
	 */
	class BleBroadcastReceiver extends BroadcastReceiver {

		RemoteAuthActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			DeviceInfo info = BluetoothContext.getInstance()
					.getLocalController().getDeviceInfo();
			// State 1 refreshes the title bar, hides the dialog and sends the apply if the remote
			// is connected and nothing was sent yet. States 2 and 4 both show state dialog 6 with
			// the device dialog listener.
			if (info.getConnectState() == 1) {
				activity.initActionBar();
				activity.dialogUtils.hide();
				if (activity.checkConnection() && activity.inviteSent == false) {
					activity.sendInviteMessage();
				}
			} else if (info.getConnectState() == 2) {
				activity.dialogUtils.showStateDialog(
						6,
						activity.deviceDialogListener);
			} else if (info.getConnectState() == 4) {
				activity.dialogUtils.showStateDialog(
						6,
						activity.deviceDialogListener);
			}
		}
	}

	class RemoteControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	/**
	 * 连接远程失败提示
	 */
	private void doWhenRemoteConnectFailed() {
		// The first failure posts state dialog 7, whose OK retries the connection. Every later
		// failure shows the final dialog through showOnUiThread, whose button closes the screen.
		if (connectFailedOnce) {
			dialogUtils.showOnUiThread(
					getString(R.string.dialog_remote_set_up_failure),
					getString(R.string.dialog_try_again_later),
					R.drawable.icon_dialog_tips,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}, null);
		} else {
			connectFailedOnce = true;
			handler.post(new Runnable() {

				@Override
				public void run() {
					dialogUtils.showStateDialog(
							7,
							wirelessDialogListener);
				}
			});
		}
	}
}
