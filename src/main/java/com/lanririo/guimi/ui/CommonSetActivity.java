/*
 * Settings screen for chat notifications, invisibility, incognito visits, voice and video call
 * switches, cache and chat-record clearing, password and phone binding, chat background and
 * logout. onCreate reads the access token and the logged-in AccountInfo from AccountHandler, then
 * initView builds the controls from that state and initEvent wires clicks to onClick, which
 * dispatches by view id. The notify, sound and vibrate toggles only write PrefUtils booleans;
 * between onResume and onPause the activity listens on the "config_guimi" preferences and re-syncs
 * those toggles in onSharedPreferenceChanged. Server-backed switches go through the processors,
 * and their inner response handlers change accountInfo, persist it with AccountDao.resetAccount
 * and redraw the switch only when the reply carries ret 0.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.NotificationConfig;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.event.DisturbChangeEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.ILoginProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.LoginProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.processor.impl.VideoCallProcessor;
import com.lanririo.guimi.processor.impl.VoiceCallProcessor;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.sm.SmLoginActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GuideDialog;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.UserStateUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.video.util.AsyncTask;
import com.lanririo.guimi.vo.NicknameRemarkManager;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**通用设置界面
 */
public class CommonSetActivity extends BaseActionBarActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
	/**
	 * The sound and vibrate rows are shown only while NotificationConfig reports notifications
	 * enabled; the rule is applied in initView and again in onSharedPreferenceChanged.
	 */
	private View soundContainer;
	private View vibrateContainer;
	private ToggleButton tracebilityToggle;
	private ToggleButton soundToggle;
	private ToggleButton notifyToggle;
	private ToggleButton vibrateToggle;
	private ToggleButton voiceCallToggle;
	private ToggleButton videoCallToggle;
	private TextView disturbText;
	
	private View clearView;
	private View clearChatRecordView;
	private LinearLayout bgSettingLayout;
	private RelativeLayout bindPhoneLayout;//绑定手机
	private LinearLayout changePasswordLayout;//修改密码
	private LinearLayout voiceCallSetLayout;//语音聊天费用设置项
	private RelativeLayout logoutLayout;
	private LinearLayout safetyLayout;
	private AccountProcessor accountProcessor;
	private UserProcessor userProcessor;
	private VoiceCallProcessor voiceCallProcessor;
	private VideoCallProcessor videoCallProcessor;
	private ILoginProcessor loginProcessor;

	private XAAProgressDialog progressDialog;
	/**
	 * Read once in onCreate and passed to every server request made from onClick.
	 */
	private String accessToken;
	private TextView bindPhoneText;
	/**
	 * Login user snapshot that the response handlers update on success; it is fetched again from
	 * AccountHandler on every onResume.
	 */
	private AccountInfo accountInfo;
	private TextView phoneNumberText;
	private TextView voiceCallPriceText;
	private Context context;

	private String displayStatus = "1";

	/**
	 * Pending switch values, 1 for on, sent to the server; a handler copies them into accountInfo
	 * on success and resets them from accountInfo on rejection or failure.
	 */
	private int voiceSwitch;
	private int videoSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_set);
		context = this;
		userProcessor = new UserProcessor(this);
		voiceCallProcessor = new VoiceCallProcessor(this);
		videoCallProcessor = new VideoCallProcessor(this);
		// The token and login user must be loaded before initView, which reads accountInfo
		// straight away.
		accessToken = AccountHandler.getInstance().getAccessToken();
		accountInfo = AccountHandler.getInstance().getLoginUser();
		displayStatus = accountInfo.getDisplayStatus();
		loginProcessor = new LoginProcessor(this);
		accountProcessor = new AccountProcessor(this);
		// initView must run before initEvent, because initEvent attaches listeners to views that
		// initView looks up.
		initView();
		initEvent();
		initTitleBar();
	}


	/**初始化view
	 */
	private void initView() {
		//语音聊天是否开启
		voiceSwitch = accountInfo.getVoiceSwitch();
		voiceCallSetLayout = (LinearLayout) findViewById(R.id.acs_voice_call_set_layout);
		voiceCallToggle = (ToggleButton) findViewById(R.id.tb_voice_call_notify);
		// The switch look comes from the background drawable, not the checked state; 1 draws
		// switch_on. The price row is set GONE in either branch.
		if (voiceSwitch == 1) {
			voiceCallToggle.setBackgroundResource(R.drawable.switch_on);
			voiceCallSetLayout.setVisibility(View.GONE);
		}else{
			voiceCallToggle.setBackgroundResource(R.drawable.switch_off);
			voiceCallSetLayout.setVisibility(View.GONE);
		}

		//视频聊天是否开启
		videoSwitch = accountInfo.getVideoSwitch();
		videoCallToggle = (ToggleButton) findViewById(R.id.tb_video_call_notify);
		// Same drawable rule as the voice switch: 1 draws switch_on, any other value switch_off.
		if (videoSwitch == 1) {
			videoCallToggle.setBackgroundResource(R.drawable.switch_on);
		}else {
			videoCallToggle.setBackgroundResource(R.drawable.switch_off);
		}

		voiceCallPriceText = (TextView) findViewById(R.id.acs_voice_call_price);
		progressDialog = new XAAProgressDialog(this);

		disturbText = (TextView) findViewById(R.id.acs_tv_disturb);
		tracebilityToggle = (ToggleButton) findViewById(R.id.tb_tracebility);
		tracebilityToggle.setOnClickListener(this);

		vibrateContainer = findViewById(R.id.vibrate_container);
		soundContainer = findViewById(R.id.sound_container);

		clearView = findViewById(R.id.clear);
		clearView.setOnClickListener(this);
		clearChatRecordView = findViewById(R.id.clear_chat_record);
		clearChatRecordView.setOnClickListener(this);

		notifyToggle = (ToggleButton) findViewById(R.id.tb_notify);
		notifyToggle.setOnClickListener(this);
		soundToggle = (ToggleButton) findViewById(R.id.tb_sound);
		soundToggle.setOnClickListener(this);
		vibrateToggle = (ToggleButton) findViewById(R.id.tb_vibrate);
		vibrateToggle.setOnClickListener(this);

		// Seeds the notify toggle and hides the sound and vibrate rows when notifications are off.
		notifyToggle.setChecked(NotificationConfig.isNotifyEnable(this));
		soundContainer.setVisibility(NotificationConfig.isNotifyEnable(this) ? View.VISIBLE : View.GONE);
		vibrateContainer.setVisibility(NotificationConfig.isNotifyEnable(this) ? View.VISIBLE : View.GONE);

		tracebilityToggle.setChecked(AccountHandler.getInstance().getLoginUser().isNoTraceVisit());
		// A missing key reads as true, so sound and vibrate start out enabled.
		soundToggle.setChecked(PrefUtils.getBoolean("chat_is_sound", true));
		vibrateToggle.setChecked(PrefUtils.getBoolean("chat_is_vibrate", true));


		//绑定新手机、修改密码
		changePasswordLayout = (LinearLayout) findViewById(R.id.acs_layout_change_password);
		bindPhoneLayout = (RelativeLayout) findViewById(R.id.acs_layout_bind_phone);
		bindPhoneText = (TextView) findViewById(R.id.acs_tv_bind_phone);
		phoneNumberText = (TextView) findViewById(R.id.acs_tv_phone_number);

		safetyLayout = (LinearLayout) findViewById(R.id.acs_layout_safety);
		logoutLayout = (RelativeLayout) findViewById(R.id.comment_layout_logout);
		// The mapping is inverted: a displayed user gets switch_off and an invisible one
		// switch_on, so "on" means invisibility is active; SwtchDivingHander redraws with the same
		// rule.
		disturbText.setBackgroundResource(accountInfo.isDisPlay() ? R.drawable.switch_off : R.drawable.switch_on);

		//按登录平台类型显示安全设置
		if (accountInfo.getPlatType() == 0){
			safetyLayout.setVisibility(View.VISIBLE);
		}else{
			safetyLayout.setVisibility(View.GONE);
		}

		bgSettingLayout = (LinearLayout) findViewById(R.id.bg_setting);
	}


	/**
	 * Registers the remaining clickable views; the clear rows and the notify, sound, vibrate and
	 * incognito toggles were already registered in initView.
	 */
	private void initEvent() {
		disturbText.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);

		changePasswordLayout.setOnClickListener(this);
		bindPhoneLayout.setOnClickListener(this);

		voiceCallToggle.setOnClickListener(this);
		videoCallToggle.setOnClickListener(this);
		voiceCallSetLayout.setOnClickListener(this);

		bgSettingLayout.setOnClickListener(this);
	}
	
	private void initTitleBar() {
		getTitleBar().display(2);
		// The left title-bar button reports its clicks to onClick.
		getTitleBar().getLeftButton().setOnClickListener(this);
		getTitleBar().getTitleText().setText(getString(R.string.common));
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
				case R.id.left_view:
					finish();
					break;
				case R.id.acs_tv_disturb:  //隐身模式
					//处理隐身模式的弹窗
					int hasOperateDive = PrefUtils.getHideNum("has_operate_dive",0,AccountHandler.getInstance().getLoginUser().getAiaiNum());
					if(AccountHandler.getInstance().getLoginUser().isDisPlay()&&hasOperateDive<3){
						hasOperateDive++;
						PrefUtils.putAiaiHideNum("has_operate_dive",hasOperateDive,AccountHandler.getInstance().getLoginUser().getAiaiNum());
						String tip = getString(R.string.invisible_desc);
						GuideDialog guideDialog=new GuideDialog(context,tip);
						guideDialog.show();
					}
					// Sends "0" when the user is currently displayed and "1" when hidden;
					// accountInfo is left as is until SwtchDivingHander sees success.
					String changeTo = accountInfo.isDisPlay() ? "0" : "1";
					userProcessor.setDoNotDisturb(new SwtchDivingHander(),accessToken,changeTo);
					break;
				case R.id.tb_tracebility://是否可追踪访问
					// A ToggleButton flips itself on click, so it is reset to the stored value
					// here and changes only when SwitchTracebilityHandler gets a confirmed result.
					tracebilityToggle.setChecked(accountInfo.isNoTraceVisit());	//临时恢复图标
					// Only users whose VIP permission carries flag 1 may send the request, which
					// asks for the opposite of the current incognito state; others get a guide
					// dialog.
					if(PermissionUtil.hasFlag(1, AccountHandler.getInstance().getLoginUser().getVipPermission())){
						progressDialog.show();
						accountProcessor.setIncognitoVisit(new SwitchTracebilityHandler(), accessToken, !accountInfo.isNoTraceVisit());
					}
					else
					{
							GuideDialog guideDialog=new GuideDialog(context,getString(R.string.you_has_no_trace_permission));
							guideDialog.show();
					}
					break;
				case R.id.tb_notify:
					// Only the stored value changes here; the toggles and row visibility are
					// refreshed in onSharedPreferenceChanged when a change on the listened file
					// arrives.
					PrefUtils.putBoolean("chat_notify_is_enable", notifyToggle.isChecked());
					break;
				case R.id.tb_sound:

					PrefUtils.putBoolean("chat_is_sound", soundToggle.isChecked());
					break;
				case R.id.tb_vibrate:

					PrefUtils.putBoolean("chat_is_vibrate", vibrateToggle.isChecked());
					break;
				case R.id.tb_video_call_notify://切换开关处理
					// The target comes from accountInfo, not from the toggle: a stored 1 sends 0,
					// anything else sends 1. The drawable is updated only by the handler on
					// success.
					if (accountInfo.getVideoSwitch() == 1) {
						videoSwitch = 0;
					}else {
						videoSwitch = 1;
					}
					videoCallProcessor.postStatus(new UpdateVideoUserInfoHandler(), accessToken, videoSwitch);
					break;
				case R.id.tb_voice_call_notify://切换开关处理
					// Same derivation as the video switch: a stored 1 sends 0, otherwise 1.
					if (accountInfo.getVoiceSwitch() == 1) {
						voiceSwitch = 0;
					}else {
						voiceSwitch = 1;
					}
					voiceCallProcessor.postNewStatus(new UpdateUserInfoHandler(), accessToken, voiceSwitch);
					break;
				case R.id.acs_voice_call_set_layout:

					Intent intent = new Intent(this, VoiceCallPriceSetActivity.class);
					startActivity(intent);
					break;
				case R.id.bg_setting:
					AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();
					Intent intent_setting = new Intent(this,SingleChatBgActivity.class);
					// The background key is "bg_globle" plus the account number, while the current
					// background is read from the fixed key "bg_globlechat_background".
					intent_setting.putExtra("chat_background", "bg_globle"+loginUser.getAiaiNum());
					intent_setting.putExtra("bg_globle", true);
					intent_setting.putExtra("current_bg", PrefUtils.getString("bg_globlechat_background", ""));
					startActivity(intent_setting);
					break;
				case R.id.clear:

					// Asks for confirmation first; on confirm the user's cache files are deleted
					// by ClearCacheTask while a progress dialog is shown.
					final ComDialog dialog = new ComDialog(this,"", this.getString(R.string.ensure_clear_cache), 0, this.getString(R.string.cancel), this.getString(R.string.ok),true);
					dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
						@Override
						public void onCancelClick() {
						}
						@Override
						public void onConfirmClick() {
							String userId = AccountHandler.getInstance().getLoginUser().getAiaiNum();

							// A separate progress dialog is used, so it does not interfere with
							// progressDialog, which the network handlers show and dismiss.
							final XAAProgressDialog progress = new XAAProgressDialog(CommonSetActivity.this);

							// The anonymous subclass calls super first, so the success toast in
							// ClearCacheTask appears before the dialog is dismissed.
							new ClearCacheTask(){
								@Override
								protected void onPostExecute(Void aVoid) {
									super.onPostExecute(aVoid);
									progress.dismiss();
								}
							}.execute(userId);

							progress.show();
						}
					});
					dialog.show();
					break;
				case R.id.clear_chat_record:
					final ComDialog dialog2 = new ComDialog(this,"", this.getString(R.string.ensure_clear_chat_cache), 0, this.getString(R.string.cancel), this.getString(R.string.ok),true);
					dialog2.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
						@Override
						public void onCancelClick() {
						}
						@Override
						public void onConfirmClick() {
							String userId = AccountHandler.getInstance().getLoginUser().getAiaiNum();
							// Deletes every Hyphenate conversation on the calling thread, passing
							// true so its stored messages are removed too, then shows the success
							// toast.
							Map<String, EMConversation> contactList = EMClient.getInstance().chatManager().getAllConversations();
							for (Map.Entry<String,EMConversation> entry : contactList.entrySet()) {
								EMClient.getInstance().chatManager().deleteConversation(entry.getKey(), true);
							}
							if(CommonSetActivity.this != null && !CommonSetActivity.this.isDestroyed()) {
								Toast.makeText(CommonSetActivity.this, CommonSetActivity.this.getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
							}

						}
					});
					dialog2.show();
					break;
				case R.id.acs_layout_change_password:
					// Opens ProfileEditActivity with action "password" to select its
					// password-change mode.
					Intent it = new Intent();
					it.putExtra("action", "password");
					it.setClass(context, ProfileEditActivity.class);
					startActivity(it);
					break;
					//绑定新手机
				case R.id.acs_layout_bind_phone:
					Intent intent_bind_phone = new Intent(this,BindPhoneActivity.class);
					startActivity(intent_bind_phone);
					break;
					//退出登录
				case R.id.comment_layout_logout:
					// The emoji list is a static field on ChatFragment, so it is cleared here
					// rather than left for the next account.
					if (ChatFragment.emojiList != null) {
						ChatFragment.emojiList.clear();
					}
					// The token is read before AccountHandler.logout runs, so the logout request
					// carries the session being ended; a plain JsonHttpResponseHandler is passed,
					// so the reply is not inspected.
					String accessToken = AccountHandler.getInstance().getAccessToken();
					loginProcessor.logout(new JsonHttpResponseHandler(), accessToken);

					AccountHandler.getInstance().logout(this);
					NicknameRemarkManager.getInstance().clearRemarkInfo();
					Intent i = new Intent();
					// After the local logout, the login screen is started.
					i.setClass(this,SmLoginActivity.class);
					startActivity(i);
					Intent intent_logout_receiver = new Intent("com.lanririo.guimi.action.APP_EXIT");
					String[] ignore_activitys = {"SmLoginActivity"};
					intent_logout_receiver.putExtra("ignore_activitys", ignore_activitys);
					break;
			default:
				break;
		}
	}
	

	/**
	 * Deletes the cache directory that HXHelper gives for the account number passed as the first
	 * parameter, then toasts success if the activity is not destroyed.
	 */
	class ClearCacheTask extends AsyncTask<String,Void,Void> {
		@Override
		protected Void doInBackground(String... params) {
			FileUtils.deleteFiles(CommonSetActivity.this, HXHelper.getUserCachePath(params[0]));
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			if(CommonSetActivity.this != null && !CommonSetActivity.this.isDestroyed()) {
				Toast.makeText(CommonSetActivity.this, CommonSetActivity.this.getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
			}

		}
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each key is checked on its own, so one callback updates only the controls tied to the
		// changed key; keys not listed here are ignored.
		if ("chat_notify_is_enable".equals(key)) {
			
			notifyToggle.setChecked(NotificationConfig.isNotifyEnable(this));
			soundContainer.setVisibility(NotificationConfig.isNotifyEnable(this) ? View.VISIBLE : View.GONE);
			vibrateContainer.setVisibility(NotificationConfig.isNotifyEnable(this) ? View.VISIBLE : View.GONE);
		}
		
		if ("chat_is_sound".equals(key)) {
			soundToggle.setChecked(PrefUtils.getBoolean("chat_is_sound", true));
		}
		
		if ("chat_is_vibrate".equals(key)) {
			vibrateToggle.setChecked(PrefUtils.getBoolean("chat_is_vibrate", true));
		}
		
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and unregistered in onPause, so preference changes reach this
		// screen only while it is in the foreground.
		getSharedPreferences("config_guimi", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

		// The login user is fetched again on each resume, so the phone and price text reflect what
		// screens started from here saved.
		accountInfo = AccountHandler.getInstance().getLoginUser();
		// With a phone number on file, the row offers binding a new number and shows the masked
		// current one; otherwise it only offers binding.
		if (Tools.isNotZeroString(accountInfo.getPhoneNum())) {
			bindPhoneText.setText(getString(R.string.bind_new_phone_number));
			phoneNumberText.setText(getString(R.string.has_bind)+" "+getHidePhoneNumber(accountInfo.getPhoneNum()));
			phoneNumberText.setVisibility(View.VISIBLE);
		}else {
			bindPhoneText.setText(getString(R.string.bind_phone_number));
		}
		// The voice price is shown with a fixed per-minute unit suffix.
		voiceCallPriceText.setText(accountInfo.getVoicePrice() + "爱爱豆/分钟");
	}

	@Override
	protected void onPause() {
		super.onPause();
		getSharedPreferences("config_guimi", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
	}


	/**手机号不完整显示
	 */
	private String getHidePhoneNumber(String phoneNumber) {
		// Null or seven-or-fewer characters give "****"; otherwise the first three and last four
		// are kept, e.g. "12345678901" becomes "123****8901" and "12345678" becomes "123****5678".
		if (phoneNumber == null ||phoneNumber.length() <= 7 ) return "****";
		return phoneNumber.substring(0,3)+"****"+phoneNumber.substring(phoneNumber.length()-4);
	}


	/**是否可追踪访问回调
	 */
	class SwitchTracebilityHandler extends JsonHttpResponseHandler {
		
		@Override
		public void onFinish() {
			super.onFinish();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// ErrorProcessor builds the message from the status, the exception and the reply body;
			// onSuccess calls this with a null throwable for a rejected reply.
			String msg = ErrorProcessor.getErrorMessage(CommonSetActivity.this, statusCode, throwable, errorResponse);
			Toast.makeText(CommonSetActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
			super.onSuccess(statusCode, headers, json);
			try {
				// Success needs ret 0 and a "result" object; incognito_visit 1 means on and any
				// other value off. A missing "ret" throws JSONException and goes to onFailure with
				// that exception.
				if (json.getInt("ret") == 0) {
					JSONObject jsonObject = json.optJSONObject("result");
					
					if (jsonObject != null) {
						
						int noTraceVisit = jsonObject.optInt("incognito_visit");
						CommonSetActivity.this.accountInfo.setNoTraceVisit(noTraceVisit == 1 ? true : false);
						
						tracebilityToggle.setChecked(AccountHandler.getInstance().getLoginUser().isNoTraceVisit());	
						// Saves the changed account after the toggle is updated, and returns early
						// so the failure path below is not reached.
						AccountDao.resetAccount(CommonSetActivity.this);
						Toast.makeText(CommonSetActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				this.onFailure(statusCode, headers, null, json);
			} catch (JSONException e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, e, json);
			}
		}
		
	}

	
	//隐身模式设置
	class SwtchDivingHander extends JsonHttpResponseHandler {
		
		@Override
		public void onStart() {
			progressDialog.show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
			try {
				if (json.getInt("ret") == 0) {
					ToastUtil.showToast(CommonSetActivity.this, getResources().getString(R.string.success));
					// Flips the local flag instead of reading it from the reply, so it matches the
					// value sent only if isDisPlay did not change while the request was in flight.
					CommonSetActivity.this.accountInfo.setDisPlay(!CommonSetActivity.this.accountInfo.isDisPlay() ? true : false);

					//设置对应的 userStatus 值
					if (!accountInfo.isDisPlay()) {
						// Keeps the fourth userStatus flag in step with invisibility: it is added
						// when the user becomes hidden and subtracted when they become displayed.
						// The hasFlagFourth checks keep it from being added twice or subtracted
						// when it is absent.
						if (!UserStateUtil.hasFlagFourth(accountInfo.getUserStatus())) {
							accountInfo.setUserStatus(accountInfo.getUserStatus() + UserStateUtil.flagFourth);
						}
					} else {
						if (UserStateUtil.hasFlagFourth(accountInfo.getUserStatus())) {
							accountInfo.setUserStatus(accountInfo.getUserStatus() - UserStateUtil.flagFourth);
						}
					}
					disturbText.setBackgroundResource(accountInfo.isDisPlay() ? R.drawable.switch_off : R.drawable.switch_on);
					AccountDao.resetAccount(CommonSetActivity.this);

					// Lets subscribers elsewhere in the app react to the new invisibility state
					// after it has been saved.
					EventBus.getDefault().post(new DisturbChangeEvent());
				}else {
					// A non-zero ret shows the server's error in an alert and leaves accountInfo
					// unchanged.
					Utils.showAlertDialog(CommonSetActivity.this, ErrorProcessor.getErrorMessage(CommonSetActivity.this, json));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Log.d("sss:", "error:  "+throwable.getMessage());
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();

		}
	}


	/**语音 开关状态，结果回调
	 */
	class UpdateUserInfoHandler extends JsonHttpResponseHandler {
		/**
		 * Handles the voice-switch reply; retCode stays -1 until a reply with "ret" is parsed.
		 */
		int retCode = -1;

		@Override
		public void onStart() {
			// The toggle is disabled for the whole request, so repeated taps cannot send
			// overlapping requests; onFinish enables it again.
			voiceCallToggle.setEnabled(false);
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();

			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			try {
				retCode = response.getInt("ret");
				if (retCode == 0) {
					ToastUtil.showToast(CommonSetActivity.this, getResources().getString(R.string.success));
					// Commits the pending value, persists it, then redraws the switch from the
					// stored value rather than from the pending one.
					accountInfo.setVoiceSwitch(voiceSwitch);
					AccountDao.resetAccount(CommonSetActivity.this);
					voiceCallToggle.setBackgroundResource(accountInfo.getVoiceSwitch() == 1? R.drawable.switch_on : R.drawable.switch_off);
				}else {
					// A rejected change shows the server's reason in a one-button dialog and
					// restores voiceSwitch, so the next tap is derived from the unchanged state.
					ComDialog dialog = new ComDialog(CommonSetActivity.this,"无法关闭", ErrorProcessor.getErrorMessage(CommonSetActivity.this, response), 0,"","我知道啦", false);
					dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
						@Override
						public void onCancelClick() {
							dialog.dismiss();
						}
						@Override
						public void onConfirmClick() {
							dialog.dismiss();
						}
					});
					dialog.show();
					voiceSwitch = accountInfo.getVoiceSwitch();
				}
			} catch (Exception e) {
				e.printStackTrace();
				voiceSwitch = accountInfo.getVoiceSwitch();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Log.d("sss:", "error:  "+throwable.getMessage());
			// A transport failure is only logged, and the pending value goes back to the stored
			// one.
			voiceSwitch = accountInfo.getVoiceSwitch();
		}

		@Override
		public void onFinish() {
			voiceCallToggle.setEnabled(true);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}


	/**视频 开关状态，结果回调
	 */
	class UpdateVideoUserInfoHandler extends JsonHttpResponseHandler {
		/**
		 * Handles the video-switch reply with the same flow as UpdateUserInfoHandler, applied to
		 * videoCallToggle and videoSwitch.
		 */
		int retCode = -1;

		@Override
		public void onStart() {
			// The toggle stays disabled until onFinish, which blocks a second request while one is
			// in flight.
			videoCallToggle.setEnabled(false);
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}



		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			try {
				retCode = response.getInt("ret");
				if (retCode == 0) {
					ToastUtil.showToast(CommonSetActivity.this, getResources().getString(R.string.success));
					// Commits videoSwitch only after ret 0, then saves the account and redraws
					// from accountInfo.
					accountInfo.setVideoSwitch(videoSwitch);
					AccountDao.resetAccount(CommonSetActivity.this);
					videoCallToggle.setBackgroundResource(accountInfo.getVideoSwitch() == 1? R.drawable.switch_on : R.drawable.switch_off);
				}else {
					ComDialog dialog = new ComDialog(CommonSetActivity.this,"无法关闭", ErrorProcessor.getErrorMessage(CommonSetActivity.this, response), 0,"","我知道啦", false);
					dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
						@Override
						public void onCancelClick() {
							dialog.dismiss();
						}
						@Override
						public void onConfirmClick() {
							dialog.dismiss();
						}
					});
					dialog.show();
					// A rejected reply restores videoSwitch from accountInfo, so local state stays
					// as it was before the tap.
					videoSwitch = accountInfo.getVideoSwitch();
				}
			} catch (Exception e) {
				e.printStackTrace();
				videoSwitch = accountInfo.getVideoSwitch();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Log.d("sss:", "error:  "+throwable.getMessage());
			// A transport failure only logs the error and restores the pending value.
			videoSwitch = accountInfo.getVideoSwitch();
		}

		@Override
		public void onFinish() {
			videoCallToggle.setEnabled(true);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
