/*
 * Startup screen that sets up statistics and URLs, then requests the global config with the device
 * brand, model, SDK and screen size. On failure it falls back to a copy cached in prefs. An
 * applied config marks globalConfigLoaded, requests the TCP addresses and calls
 * getAccountInfoAndToNextPage. With a logged-in user and an access token, that method syncs data,
 * reloads the account, shows the saved ad image and opens MainActivity after a delay; without them
 * it opens LoginGuideActivity after 1.5 s. The paused flag makes a return to this screen navigate
 * at once through next(). onDestroy drops every pending handler callback and cancels requests.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lidroid.xutils.DbUtils;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ChannelUtil;
import com.lanririo.guimi.util.ConfigUtils;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.GeneralDataSynchronizeUtils;
import com.lanririo.guimi.util.KWUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.ReviewUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.NicknameRemarkManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity {

	/**
	 * Set in onPause and never cleared. Once true, the delayed MainActivity launch does nothing
	 * and each later onResume navigates through next() instead.
	 */
	boolean paused = false;
	private XAADraweeView adImageView;
	private AccountProcessor accountProcessor;
	private Handler handler;
	/**
	 * Both flags must be true before the 500 ms step shows enterButton, which lets the user skip
	 * the ad wait.
	 */
	private boolean globalConfigLoaded;
	private boolean tcpConfigLoaded;
	private View enterButton;
	private View bottomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_splashscreen);
		Tools.loadStatusBarHeight(this);
		KWUtil.downloadModelIfMissing();
		StatConfig.setInstallChannel(ChannelUtil.getChannel(this));
		try {
			StatService.startStatService(this, "YOUR_MTA_APP_KEY", "2.2.0");
		} catch (MtaSDkException e) {
			e.printStackTrace();
		}
		accountProcessor = new AccountProcessor(this);
		Define.initDefinUrl();
		handler = new Handler();
		adImageView = (XAADraweeView) findViewById(R.id.ad);
		enterButton = findViewById(R.id.enter);
		enterButton.setVisibility(View.GONE);
		bottomView = findViewById(R.id.bottom_view);
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SplashScreen.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		PrefUtils.putBoolean("key_first_enter", false);
		// Read before getGlobalConfig because the token goes with that request, sent as an empty
		// string when it is null or empty.
		accessToken = AccountHandler.getInstance().getAccessToken();
		getGlobalConfig();
		// finish() does not stop the rest of onCreate; the request already sent is cancelled later
		// by onDestroy.
		if (isAndroidEmulator()) {
			Log.i("BaseActivity", "is Android Emulator");
			finish();
		}
		updateUserLoader();
	}

	String accessToken;

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume does nothing because paused is still false; only a resume after a
		// pause navigates right away.
		if (paused)
			next();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	private void getAccountInfoAndToNextPage() {
		if (AccountHandler.getInstance().getLoginUser() != null
				&& accessToken != null) {
			synchronizeData();
			NicknameRemarkManager.getInstance().getMyRemarksInfo();
			AccountProcessor accountProcessor = new AccountProcessor(this);
			accountProcessor.loadAccountInfo(new GetAccountHandler(this), accessToken);
			// The first step runs after 500 ms and schedules the MainActivity launch adDelay ms
			// later. With no saved splash_ad_time the total is 500 + 3000 = 3500 ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (globalConfigLoaded && tcpConfigLoaded) {
						enterButton.setVisibility(View.VISIBLE);
						bottomView.setVisibility(View.GONE);
					}
					// The pref is stored as a long and narrowed to int for postDelayed.
					int adDelay = (int) PrefUtils.getLong("splash_ad_time", splashDelay);
					try {
						String adUrl = PrefUtils.getString("ad_url", "");
						if (!TextUtils.isEmpty(adUrl)) {
							GenericDraweeHierarchyBuilder builder =
									new GenericDraweeHierarchyBuilder(adImageView.getResources());
							builder.setFadeDuration(100);
							adImageView.setHierarchy(builder.build());

							adImageView.setImageURI(Uri.parse(adUrl));
							// Retries whichever config is still missing, the global one first
							// because its success also requests the TCP config. This happens only
							// when an ad URL is saved.
							if (!globalConfigLoaded)
								getGlobalConfig();
							else if (!tcpConfigLoaded)
								getTcpConfig();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					LogUtils.debug("BaseActivity", "GDT delay time : " + adDelay);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!paused) {
								Intent intent = new Intent(SplashScreen.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}, adDelay);
				}
			}, 500);

		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goToLoginActivity();
				}
			}, 1500);
		}
	}

	/**
	 * Default ad wait in milliseconds, used when no "splash_ad_time" pref exists.
	 */
	public static int splashDelay = 3000;

	void next() {
		if (AccountHandler.getInstance().getLoginUser() == null)
			goToLoginActivity();
		else {
			Intent intent = new Intent(SplashScreen.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	void getGlobalConfig() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Sent as height then width, so a 1080-wide, 1920-tall display gives "1920x1080".
		String splitString = display.getHeight() + "x" + width;
		accountProcessor.getGlobalConfig(new NativeJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// getInt throws JSONException when "ret" is missing, and the broad catch also
					// covers a null response. Both paths fall back to the cached config.
					int ret = response.getInt("ret");
					if (ret == 0) {
						LogUtils.debug("sss", "getGlobalConfig by server");
						onGetGlobalConfigSuccess(response);
					} else
						onGetGlobalConfigFail();
				} catch (JSONException e) {
					e.printStackTrace();
					onGetGlobalConfigFail();
				} catch (Exception e) {
					e.printStackTrace();
					onGetGlobalConfigFail();
				}
			}

			@Override
			public void onFailClient(String error) {
				super.onFailClient(error);
				onGetGlobalConfigFail();
			}
		}, TextUtils.isEmpty(accessToken) ? "" : accessToken, Build.BRAND, Build.MODEL, Build.VERSION.SDK + "", splitString);
	}

	void onGetGlobalConfigSuccess(JSONObject response) {
		// Stored under a key with getCacheKeySuffix appended, which is the same key
		// onGetGlobalConfigFail reads back.
		PrefUtils.putString("app_global_config" + Tools.getCacheKeySuffix(this), response.toString());
		ConfigUtils.applyConfig(response.optJSONObject("result"));
		globalConfigLoaded = true;
		// The TCP address request goes out before the account step, so tcpConfigLoaded can become
		// true while the 500 ms timer is running.
		getTcpConfig();
		ReviewUtil.updateBootTime(response);
		getAccountInfoAndToNextPage();
	}

	void onGetGlobalConfigFail() {
		// An empty cache means no config was ever saved under this suffix, so the error dialog is
		// the only outcome.
		String cachedConfig = PrefUtils.getString("app_global_config" + Tools.getCacheKeySuffix(this), "");
		if (StringUtils.isNotEmpty(cachedConfig)) {
			JSONObject cachedJson = null;
			try {
				cachedJson = new JSONObject(cachedConfig);
			} catch (JSONException e1) {
				e1.printStackTrace();
				if (!isDestroyed())
					showNetErrorDialog();
			}
			LogUtils.debug("sss", "getGlobalConfig by cache");
			// Still called when parsing failed, with cachedJson null.
			onGetGlobalConfigSuccess(cachedJson);
		} else
			showNetErrorDialog();
	}

	void showNetErrorDialog() {
		// Only the confirm button acts, by closing the splash screen; cancel is a no-op.
		final ComDialog dialog = new ComDialog(SplashScreen.this,
				getString(R.string.dialog_tips), "网络请求异常，请检查网络!",
				0, false);
		dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
			@Override
			public void onCancelClick() {
			}

			@Override
			public void onConfirmClick() {
				finish();
			}
		});
		// isDestroyed guards against showing a dialog on a window that is already gone.
		if (!isDestroyed())
			dialog.show();
	}

	void getTcpConfig() {
		accountProcessor.getConnAddress(new ConnAddressHandler(this), accessToken);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending runnable on this handler, so no navigation fires
		// after the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		accountProcessor.cancelAllRequests(true);
		LogUtils.debug("GDT", "GDT onDestroy");
	}

	private void goToLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginGuideActivity.class);
		startActivity(intent);
		this.finish();
	}

	class ConnAddressHandler extends NativeJsonHttpResponseHandler {
		public ConnAddressHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				if (response.has("ret")) {
					int ret = response.getInt("ret");
					// tcpConfigLoaded is set before parsing, so it stays true even if a later read
					// throws. The result array is read as the main address at index 0 and the
					// undercover address at index 1. An empty ip or a zero port leaves the
					// previously saved pref unchanged.
					if (ret == 0 &&
							response.has("result")) {
						tcpConfigLoaded = true;
						JSONArray array = response.getJSONArray("result");
						JSONObject jsonObject1 = array.getJSONObject(0);
						String ip = jsonObject1.getString("ip");
						int port = jsonObject1.getInt("port");
						if (!TextUtils.isEmpty(ip))
							PrefUtils.putString("tcp_ip", ip);
						if (port != 0)
							PrefUtils.putInt("tcp_port", port);
						JSONObject jsonObject2 = array.getJSONObject(1);
						String ipCover = jsonObject2.getString("ip");
						int portCover = jsonObject2.getInt("port");
						if (!TextUtils.isEmpty(ipCover))
							PrefUtils.putString("undercover_tcp_ip", ipCover);
						if (portCover != 0)
							PrefUtils.putInt("undercover_port", portCover);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isAndroidEmulator() {
		String product = Build.PRODUCT;
		// Treats the device as an emulator when any of these Build markers matches; the generic
		// test needs both BRAND and DEVICE to start with "generic".
		boolean flag = Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE
				.startsWith("generic"))
				|| "google_sdk".equals(product);
		return flag;
	}

	class GetAccountHandler extends NativeJsonHttpResponseHandler {
		public GetAccountHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// On success the AccountInfo table is dropped before saving, so only this account
				// stays stored. It then becomes the login user. A non-zero ret or any parse error
				// is routed to onFailure with status 0.
				if (response.has("ret") && response.getInt("ret") == 0) {
					if (response.has("result")) {
						JSONObject data = response.getJSONObject("result");
						AccountInfo accountInfo = new AccountInfo();
						AccountDao.fillAccountFromJson(data, accountInfo);

						DbUtils mDbUtils = DbUtil.getDbUtils();
						mDbUtils.dropTable(AccountInfo.class);
						mDbUtils.saveBindingId(accountInfo);

						AccountHandler.getInstance().setLoginUser(accountInfo);
					}
				} else {
					onFailure(0, null, null, response);
				}
			} catch (Exception e) {
				LogUtils.warn("SplashScreen", "GetAccountHandler方法的json参数转换错误");
				onFailure(0, null, null, response);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject responseString) {
			super.onFailure(statusCode, headers, throwable, responseString);
		}
	}

	private void synchronizeData(){
		GeneralDataSynchronizeUtils.getInstance().synchronizeData();
	}

	private void updateUserLoader() {
	}
}
