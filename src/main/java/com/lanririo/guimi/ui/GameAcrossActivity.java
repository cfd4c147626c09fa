/*
 * Hosts a full-screen web game whose URL comes from the acrossUrl intent extra, and turns the
 * page's custom-scheme links into activity actions. onCreate picks one of two WebView stacks by
 * API level: the com.tencent.smtt one up to KitKat, and the platform android.webkit one above it.
 * It builds that view in initWebView, attaches it, applies initWebSettings and loads the URL, and
 * every later method tests useSystemWebView to reach the same view. A game_invite link is parsed
 * by doGameShare into a chat message sent through EMClient. A screen-dim wake lock is held while
 * the activity is in the foreground.
 */
package com.lanririo.guimi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.NewVoiceCallEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("SetJavaScriptEnabled")
public class GameAcrossActivity extends BaseActivity implements View.OnKeyListener {
	protected LoadingLayout loadingLayout;
	private WebView webView;
	/**
	 * Tracks the lifecycle: false after onResume, true after onPause.
	 */
	boolean paused;
	private WebViewClient webViewClient;

	private android.webkit.WebView systemWebView;
	private android.webkit.WebViewClient systemWebViewClient;
	/**
	 * True selects systemWebView with systemWebViewClient, false selects webView with
	 * webViewClient; only the selected pair is ever created, so every use must branch on this
	 * flag.
	 */
	private boolean useSystemWebView;

	private PowerManager.WakeLock wakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		loadingLayout = findViewById(R.id.loading_layout);
		loadingLayout.onHide();
		hideStatusBar();
		FrameLayout frameLayout = findViewById(R.id.webview_contain);
		// For example, SDK_INT 19 (KITKAT) gives false and the com.tencent.smtt view, while 21
		// gives true and the platform view.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
			useSystemWebView = false;
		} else {
			useSystemWebView = true;
		}
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "xaaGame");
		wakeLock.acquire();
		// Must run after useSystemWebView is set and before addView and initWebSettings, which
		// dereference the view it creates.
		initWebView();
		// Both static debugging switches are set, whichever view is in use, but only for
		// debuggable builds on API 19 or higher.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
			android.webkit.WebView.setWebContentsDebuggingEnabled(true);
		}
		if (!useSystemWebView) {
			frameLayout.addView(webView);
		} else {
			frameLayout.addView(systemWebView);
		}
		initWebSettings();
		if (!useSystemWebView) {
			webView.loadUrl(getIntent().getStringExtra("acrossUrl"));
		} else {
			systemWebView.loadUrl(getIntent().getStringExtra("acrossUrl"));
		}
	}

	private void initWebView() {
		if (!useSystemWebView) {
			// Built on the object returned by GuimiApplication.getInstance() rather than on this
			// activity.
			webView = new WebView(GuimiApplication.getInstance());
			webViewClient = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView webview, String url) {
					Uri uri = Uri.parse(url);
					if (url.equals("gameaifunsaiai://back")) {
						finish();
					} else if (url.equals("gameaifunsaiai://game_back")) {
						finish();
					} else if (url.contains("gameaifunsaiai://game_invite")) {
						doGameShare(uri);
					} else {
						webView.loadUrl(url);
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView webView, String s) {
					super.onPageFinished(webView, s);
				}

				@Override
				public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
					// Any certificate error cancels the load instead of proceeding.
					sslErrorHandler.cancel();
				}
			};
			webView.setWebViewClient(webViewClient);
		} else {
			systemWebView = new android.webkit.WebView(GuimiApplication.getInstance());
			systemWebViewClient = new android.webkit.WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(android.webkit.WebView webview, String url) {
					Uri uri = Uri.parse(url);
					if (url.equals("gameaifunsaiai://back")) {
						finish();
					} else if (url.equals("gameaifunsaiai://game_back")) {
						finish();
					} else if (url.contains("gameaifunsaiai://game_invite")) {
						doGameShare(uri);
					} else {
						systemWebView.loadUrl(url);
					}
					return true;
				}

				@Override
				public void onPageFinished(android.webkit.WebView webView, String s) {
					super.onPageFinished(webView, s);
				}

				@Override
				public void onReceivedSslError(android.webkit.WebView webView, android.webkit.SslErrorHandler sslErrorHandler, android.net.http.SslError sslError) {
					sslErrorHandler.cancel();
				}
			};
			// Hardware layers are requested only from Android N upward.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				systemWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			systemWebView.setWebViewClient(systemWebViewClient);
		}
	}

	/**
	 * 处理游戏邀请请求
	 */
	private void doGameShare(Uri uri) {
		String gameName = uri.getQueryParameter("game_name");
		String gameCategory = uri.getQueryParameter("game_category");
		String roomId = uri.getQueryParameter("room_id");
		String to = uri.getQueryParameter("invite_user");
		String gameIcon = uri.getQueryParameter("game_icon");
		// The type parameter must be present and numeric; otherwise Integer.valueOf throws
		// NumberFormatException from inside shouldOverrideUrlLoading.
		int type = Integer.valueOf(uri.getQueryParameter("type"));

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		addExtraMsg(message, type);
		// Fallback text for clients that cannot render a type 7 invite; the room, name, category
		// and icon travel as attributes.
		message.addBody(new EMTextMessageBody("[礼物]您的版本暂不支持查看游戏邀请消息，请升级到最新版本后查看。"));
		message.setAttribute("type", 7);
		message.setAttribute("invite_group_id", roomId);
		message.setAttribute("invite_group_name", gameName);
		message.setAttribute("game_category", gameCategory);
		message.setAttribute("invite_group_icon", gameIcon);
		// For example, type=1 sends a one-to-one Chat to invite_user; any other value, such as 2,
		// sends a GroupChat to that same target.
		message.setChatType(type == 1 ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat);
		message.setTo(to);
		addMessageToConversation(to, message);
	}

	private void addMessageToConversation(String username, EMMessage message) {
		if (message != null) {
			// The status callback is attached before sendMessage so the send outcome reaches it;
			// each result hops to the UI thread with runOnUiThread before showing a Toast.
			message.setMessageStatusCallback(new EMCallBack() {

				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GameAcrossActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String error) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GameAcrossActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			// Vip, gender and bubble attributes are added to every invite, whatever its type.
			addBasicAttribute(message);
			EMClient.getInstance().chatManager().sendMessage(message);
			List<EMMessage> items = new ArrayList<>();
			items.add(message);
			// Posted as soon as sendMessage returns, before success or error is known, with an
			// empty first argument and the converted recipient name.
			EventBus.getDefault().post(new NewVoiceCallEvent("", HXHelper.convertUserName(username)));
		}
	}

	/**
	 * Only types 1 and 2 get the sender's nickname and first picture id, and only type 2 also gets
	 * send_user_type; other types get nothing here.
	 */
	private void addExtraMsg(EMMessage message, int type) {
		if (type == 2 || type == 1) {
			AccountInfo mAccountInfo = AccountHandler.getInstance().getLoginUser();
			String picIds = mAccountInfo.getPicList();
			String picId = null;
			if (StringUtils.isNotEmpty(picIds)) {
				// For a picList of "11,22,33", picId becomes "11"; an empty list leaves it null.
				picId = picIds.split(",")[0];
			}
			message.setAttribute("send_nickname", mAccountInfo.getNickName());
			message.setAttribute("send_picid", picId);

			if (type == 2) {
				message.setAttribute("send_user_type", AccountHandler.getInstance().getLoginUser().getUser_type());
			}
		}
	}

	private void addBasicAttribute(EMMessage message) {
		message.setAttribute("send_user_vip", AccountHandler.getInstance().getLoginUser().getIsVip());
		message.setAttribute("send_user_gender", AccountHandler.getInstance().getLoginUser().getGender());
		// bubble_color is 1 when PermissionUtil.hasFlag(8192, vipPermission) is true, otherwise 0.
		message.setAttribute("bubble_color", PermissionUtil.hasFlag(8192, AccountHandler.getInstance().getLoginUser().getVipPermission()) ? 1 : 0);
	}

	/**
	 * 隐藏状态栏
	 */
	private void hideStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Clearing FORCE_NOT_FULLSCREEN keeps it from overriding the fullscreen flag just added.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// Only key-down events are handled; the matching key-up returns false.
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!useSystemWebView) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			} else {
				if (systemWebView.canGoBack()) {
					systemWebView.goBack();
				}
			}
			// Back is consumed even when there is no history to go back to, so in that case it
			// does nothing instead of leaving.
			result = true;
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already acquired the lock, so the isHeld check stops the first onResume
		// from taking a second hold that onPause's single release would not undo.
		if (wakeLock != null && !wakeLock.isHeld())
			wakeLock.acquire();
		if (!useSystemWebView) {
			webView.onResume();
			webView.resumeTimers();
		} else {
			systemWebView.onResume();
			systemWebView.resumeTimers();
		}
		paused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released on every pause so the screen can sleep while the game is in the background.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		if (!useSystemWebView) {
			webView.onPause();
			webView.pauseTimers();
		} else {
			systemWebView.onPause();
			systemWebView.pauseTimers();
		}
		paused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		// Teardown order: stop loading, detach from the parent before destroy, drop the key
		// listener, destroy, then null the field.
		if (!useSystemWebView) {
			Tools.clearInputMethodLeaks(webView.getContext());
			webView.stopLoading();
			if (webView.getParent() != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.removeAllViews();
			}
			webView.setOnKeyListener(null);
			webView.destroy();
			webView = null;
		} else {
			Tools.clearInputMethodLeaks(systemWebView.getContext());
			systemWebView.stopLoading();
			if (systemWebView.getParent() != null) {
				((ViewGroup) systemWebView.getParent()).removeView(systemWebView);
				systemWebView.removeAllViews();
			}
			systemWebView.setOnKeyListener(null);
			systemWebView.destroy();
			systemWebView = null;
		}
	}

	/**
	 * Both branches apply the same settings: JavaScript and DOM storage on, no cache, no zoom,
	 * single-column layout and file access allowed.
	 */
	private void initWebSettings() {
		if (!useSystemWebView) {
			WebSettings webSettings = webView.getSettings();
			webView.requestFocusFromTouch();
			// 启用JavaScript
			webSettings.setJavaScriptEnabled(true);
			// 支持插件
			webSettings.setPluginState(WebSettings.PluginState.ON);
			// 设置是否支持缩放、显示缩放控制按钮
			webSettings.setUseWideViewPort(true);
			// Wide viewport with overview mode fits the page to the screen width.
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSupportZoom(false);
			webSettings.setDisplayZoomControls(false);
			// 设置排版算法
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.supportMultipleWindows();
			webSettings.setSupportMultipleWindows(true);
			// 支持DOM存储
			webSettings.setDomStorageEnabled(true);
			// 支持数据库
			webSettings.setDatabaseEnabled(true);
			// 设置缓存模式
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// 是否支持应用程序缓存
			webSettings.setAppCacheEnabled(false);
			// 设置数据储存路径
			webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
			// 是否可以访问文件
			webSettings.setAllowFileAccess(true);
			webSettings.setNeedInitialFocus(true);
			// This branch runs only when SDK_INT is at most 19, so images load automatically only
			// on API 19 itself and stay off below it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webSettings.setLoadsImagesAutomatically(true);
			} else {
				webSettings.setLoadsImagesAutomatically(false);
			}
			webSettings.setNeedInitialFocus(true);
			webSettings.setDefaultTextEncodingName("UTF-8");
		} else {
			android.webkit.WebSettings webSettings = systemWebView.getSettings();
			systemWebView.requestFocusFromTouch();
			// 启用JavaScript
			webSettings.setJavaScriptEnabled(true);
			// 支持插件
			webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
			// 设置是否支持缩放、显示缩放控制按钮
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSupportZoom(false);
			webSettings.setDisplayZoomControls(false);
			// 设置排版算法
			webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.supportMultipleWindows();
			webSettings.setSupportMultipleWindows(true);
			// 支持DOM存储
			webSettings.setDomStorageEnabled(true);
			// 支持数据库
			webSettings.setDatabaseEnabled(true);
			// 设置缓存模式
			webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
			// 是否支持应用程序缓存
			webSettings.setAppCacheEnabled(false);
			// 设置数据储存路径
			webSettings.setAppCachePath(systemWebView.getContext().getCacheDir().getAbsolutePath());
			// 是否可以访问文件
			webSettings.setAllowFileAccess(true);
			webSettings.setNeedInitialFocus(true);
			// This branch runs only when SDK_INT is above 19, so this test always sees KITKAT or
			// later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webSettings.setLoadsImagesAutomatically(true);
			} else {
				webSettings.setLoadsImagesAutomatically(false);
			}
			webSettings.setNeedInitialFocus(true);
			webSettings.setDefaultTextEncodingName("UTF-8");
		}
	}
}
