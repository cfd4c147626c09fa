/*
 * Shows a web game full screen and turns special in-page links into app actions. onCreate picks
 * one of two WebView implementations by API level: the com.tencent.smtt one up to KitKat, the
 * platform one above it. Every later method branches on useSystemWebView so that it touches only
 * the view that was created. Navigation is intercepted so back links close the activity, invite
 * links send a chat message through the Hyphenate client, and all other URLs load in place. A
 * screen wake lock and the WebView timers run while resumed and are released on pause and destroy.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * 游戏竖屏显示界面
 */
public class GamePortraitActivity extends BaseActivity implements View.OnKeyListener {


    /**
     * Only one of webView and systemWebView is created, chosen by useSystemWebView; the other
     * stays null.
     */
    private WebView webView;
    private android.webkit.WebView systemWebView;
    private WebViewClient webViewClient;
    private android.webkit.WebViewClient systemWebViewClient;
    /**
     * Acquire and release are both guarded by isHeld, so the lock is never taken twice or released
     * when not held.
     */
    private PowerManager.WakeLock wakeLock;
    private boolean useSystemWebView;
    protected LoadingLayout loadingLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.onHide();
        hideStatusBar();
        FrameLayout webviewLayout = (FrameLayout) findViewById(R.id.webview_contain);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            //sdk19 及其以下使用腾讯webview
            useSystemWebView = false;
        } else {
            useSystemWebView = true;
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, possibly dimmed, while the game is shown; it is acquired here
        // because onResume only reacquires a lock that is not held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "xaaGame");
        wakeLock.acquire();
        // The view must exist before it is added to the layout and configured, and settings such
        // as JavaScript are applied before the first loadUrl so that the first page loads with
        // them.
        initWebView();
        if (!useSystemWebView) {
            webviewLayout.addView(webView);
        } else {
            webviewLayout.addView(systemWebView);
        }
        initWebSettings();
        if (!useSystemWebView) {
            webView.setOnKeyListener(this);
            // The start URL comes from the portraitUrl intent extra; the key listener is attached
            // first so Back works through in-page history from the first page on.
            webView.loadUrl(getIntent().getStringExtra("portraitUrl"));
        } else {
            systemWebView.setOnKeyListener(this);
            systemWebView.loadUrl(getIntent().getStringExtra("portraitUrl"));
        }
    }

    /**
     * Builds the chosen WebView on the application instance and installs a client whose
     * shouldOverrideUrlLoading always returns true, so every navigation is decided here. Both
     * branches apply the same URL rules, hardware layer (API 24 and above) and SSL handling to
     * their own view type.
     */
    private void initWebView() {
        if (!useSystemWebView) {
            webView = new WebView(GuimiApplication.getInstance());
            webViewClient = new WebViewClient() {

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    if (url.equals("gameaifunsaiai://back")) {
                        //点击X关闭
                        GamePortraitActivity.this.finish();
                    } else if (url.equals("gameaifunsaiai://game_back")) {
                        //正常游戏退出
                        GamePortraitActivity.this.finish();
                    } else if (url.contains("gameaifunsaiai://game_invite")) {
                        //游戏邀请或分享游戏
                        doGameShare(uri);
                    } else {
                        // Any other URL is loaded into the same view, and returning true keeps the
                        // default handling from also acting on it.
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
                    // Cancelling aborts the load on any certificate error.
                    sslErrorHandler.cancel();
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            webView.setWebViewClient(webViewClient);
        } else {
            systemWebView = new android.webkit.WebView(GuimiApplication.getInstance());
            systemWebViewClient = new android.webkit.WebViewClient() {

                public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    if (url.equals("gameaifunsaiai://back")) {
                        //点击X关闭
                        GamePortraitActivity.this.finish();
                    } else if (url.equals("gameaifunsaiai://game_back")) {
                        //正常游戏退出
                        GamePortraitActivity.this.finish();
                    } else if (url.contains("gameaifunsaiai://game_invite")) {
                        //游戏邀请或分享游戏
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                systemWebView.setLayerType(android.webkit.WebView.LAYER_TYPE_HARDWARE, null);
            }
            systemWebView.setWebViewClient(systemWebViewClient);
        }
    }

    /**
     * Reads the invite details from the link's query string and sends them to the invite_user id
     * in a text message whose body is only a fallback notice; the data travels in attributes. A
     * type of 1 makes a one-to-one chat, any other value a group chat, and type also decides which
     * sender attributes addExtraMsg adds.
     */
    private void doGameShare(Uri uri) {
        String game_name = uri.getQueryParameter("game_name");
        String game_category = uri.getQueryParameter("game_category");
        String roomId = uri.getQueryParameter("room_id");
        String inviteId = uri.getQueryParameter("invite_user");
        String game_icon = uri.getQueryParameter("game_icon");
        // A missing or non-numeric type parameter makes Integer.valueOf throw
        // NumberFormatException inside the URL callback.
        int type = Integer.valueOf(uri.getQueryParameter("type"));
        EMMessage mMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        addExtraMsg(mMsg, type);
        mMsg.addBody(new EMTextMessageBody("[游戏]您的版本暂不支持查看游戏邀请消息，请升级到最新版本后查看。"));
        mMsg.setAttribute("type", 7);
        mMsg.setAttribute("invite_group_id", roomId);
        mMsg.setAttribute("invite_group_name", game_name);
        mMsg.setAttribute("game_category", game_category);
        mMsg.setAttribute("invite_group_icon", game_icon);
        mMsg.setChatType(type == 1 ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat);
        mMsg.setTo(inviteId);
        addMessageToConversation(inviteId, mMsg);
    }

    /**
     * Registers the status callback before sending so the toast reports this message's outcome. It
     * then adds the sender's VIP, gender and bubble attributes, sends through the chat manager and
     * posts a NewVoiceCallEvent with HXHelper.getHxId(userId). A null message is ignored.
     */
    private void addMessageToConversation(String userId, EMMessage message) {
        if (message != null) {
            message.setMessageStatusCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Posted with runOnUiThread so the toast is created on the main thread,
                    // whichever thread invokes the callback.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(GamePortraitActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onProgress(int arg0, String arg1) {

                }

                @Override
                public void onError(int arg0, String arg1) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(GamePortraitActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            addBasicAttribute(message);
            EMClient.getInstance().chatManager().sendMessage(message);
            List<EMMessage> messages = new ArrayList<>();
            messages.add(message);
            EventBus.getDefault().post(new NewVoiceCallEvent("", HXHelper.getHxId(userId)));
        }
    }

    /**
     * Adds sender identity only for chat types 1 and 2: the nickname and the first entry of the
     * comma-separated picture list. A list "a,b,c" yields send_picid "a", and a list that fails
     * StringUtils.isNotEmpty leaves send_picid null. Type 2 also adds send_user_type; any other
     * type adds nothing.
     */
    private void addExtraMsg(EMMessage mMsg, int chat_type) {
        if (chat_type == 2
                || chat_type == 1) {
            AccountInfo accountInfo = AccountHandler.getInstance()
                    .getLoginUser();
            String head_pic = accountInfo.getPicList();
            String pic_id = null;
            if (StringUtils.isNotEmpty(head_pic)) {
                String[] pics = head_pic.split(",");
                pic_id = pics[0];
            }
            mMsg.setAttribute("send_nickname", accountInfo.getNickName());
            mMsg.setAttribute("send_picid", pic_id);
            if (chat_type == 2) {
                mMsg.setAttribute("send_user_type", AccountHandler.getInstance().getLoginUser().getUser_type());
            }
        }
    }

    /**
     * bubble_color is 1 when PermissionUtil.hasFlag(8192, vipPermission) holds for the logged-in
     * user and 0 otherwise.
     */
    private void addBasicAttribute(EMMessage mMsg) {
        mMsg.setAttribute("send_user_vip", AccountHandler.getInstance().getLoginUser().getIsVip());
        mMsg.setAttribute("send_user_gender", AccountHandler.getInstance().getLoginUser().getGender());
        mMsg.setAttribute("bubble_color", PermissionUtil.hasFlag(8192, AccountHandler.getInstance().getLoginUser().getVipPermission()) ? 1 : 0);
    }


    /**
     * FLAG_FULLSCREEN hides the status bar; FLAG_FORCE_NOT_FULLSCREEN is cleared because, if set,
     * it would keep the bar showing.
     */
    private void hideStatusBar() {
        Window _window = getWindow();
        _window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        _window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Only a Back key-down is handled. If the active view has history, it goes back one page and
     * consumes the event; otherwise it returns false so the activity's own Back handling runs.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                if (!useSystemWebView) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                } else {
                    if (systemWebView.canGoBack()) {
                        systemWebView.goBack();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reacquires the lock released in onPause; the isHeld check skips the first resume, where
        // onCreate already holds it.
        if (null != wakeLock && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if (!useSystemWebView) {
            webView.onResume();
            // resumeTimers undoes the pauseTimers call in onPause; for the platform WebView these
            // timers are shared by every WebView in the process.
            webView.resumeTimers();
        } else {
            systemWebView.onResume();
            systemWebView.resumeTimers();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (!useSystemWebView) {
            webView.onPause();
            webView.pauseTimers();
        } else {
            systemWebView.onPause();
            systemWebView.pauseTimers();
        }
    }


    @Override
    protected void onDestroy() {
        // Tears down only the view that was created: stops loading, detaches it from its parent,
        // drops its key listener, destroys it and clears the field.
        super.onDestroy();
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (!useSystemWebView) {
            Tools.clearInputMethodLeaks(webView.getContext());
            webView.stopLoading();
            if (webView.getParent() != null) {
                //释放webView占用的内存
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
                //释放systemWebView占用的内存
                ((ViewGroup) systemWebView.getParent()).removeView(systemWebView);
                systemWebView.removeAllViews();
            }
            systemWebView.setOnKeyListener(null);
            systemWebView.destroy();
            systemWebView = null;
        }
    }

    /**
     * Gives both WebView types the same configuration: JavaScript and DOM storage on, a wide
     * viewport fitted to the screen with zoom off, multiple windows allowed, no cache use and
     * UTF-8 as the default encoding. It reads webView or systemWebView, so it must run after
     * initWebView.
     */
    private void initWebSettings() {
        if (!useSystemWebView) {
            WebSettings settings = webView.getSettings();
            webView.requestFocusFromTouch();
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(false);
            settings.setDisplayZoomControls(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.supportMultipleWindows();
            settings.setSupportMultipleWindows(true);
            //缓存设置
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            // Raw cache mode value for the com.tencent.smtt settings; the platform branch passes
            // the named LOAD_NO_CACHE constant.
            settings.setCacheMode(2);
            settings.setAppCacheEnabled(false);
            settings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
            settings.setAllowFileAccess(true);
            settings.setNeedInitialFocus(true);
            // This branch runs only on API 19 and below, so images load automatically on API 19
            // and are off on lower levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.setLoadsImagesAutomatically(true);
            } else {
                settings.setLoadsImagesAutomatically(false);
            }
            settings.setNeedInitialFocus(true);
            settings.setDefaultTextEncodingName("UTF-8");
        } else {
            android.webkit.WebSettings settings = systemWebView.getSettings();
            systemWebView.requestFocusFromTouch();
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(android.webkit.WebSettings.PluginState.ON);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(false);
            settings.setDisplayZoomControls(false);
            settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.supportMultipleWindows();
            settings.setSupportMultipleWindows(true);
            //缓存设置
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);
            settings.setAppCachePath(systemWebView.getContext().getCacheDir().getAbsolutePath());
            settings.setAllowFileAccess(true);
            settings.setNeedInitialFocus(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.setLoadsImagesAutomatically(true);
            } else {
                settings.setLoadsImagesAutomatically(false);
            }
            settings.setNeedInitialFocus(true);
            settings.setDefaultTextEncodingName("UTF-8");
        }

    }
}
