/*
 * Hosts a full-screen web game page that logs the current user in and routes navigation requests
 * from the page to other game screens. onCreate reads the intent extras, builds the start URL and
 * picks one of two engines: the Tencent WebView on API 19 and below, or the platform WebView above
 * that. It then creates that view, adds it to the layout, configures it and loads the URL. Only
 * one view and client pair is ever created, so every lifecycle method branches on useSystemWebView
 * to reach the live one. The two clients handle URLs the same way; they differ only in the engine
 * types.
 */
package com.lanririo.guimi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.math.MD5;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * JavaScript is switched on for both engines in initWebSettings, which is why this lint warning is
 * suppressed for the class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class GameActivity extends BaseActivity implements View.OnKeyListener {
    /**
     * Shown in onCreate before the first load and hidden one second after each onPageFinished.
     */
    protected LoadingLayout loadingLayout;
    /**
     * When non-empty, this URL is loaded exactly as given and none of the login URL below is
     * built.
     */
    private String detailUrl;// 详情 H5页面
    /**
     * When true, game_category and an optional room_id are appended to the login URL, and opening
     * an across or portrait game also finishes this page.
     */
    private boolean isGameShare;// 是否为分享过来的游戏
    private String gameCategory;// 游戏分类
    private String roomId; // 房间号

    /**
     * Fixed once in onCreate before initWebView; the field pair for the other engine stays null
     * for the life of the activity.
     */
    private boolean useSystemWebView; // 是否使用系统内核
    /**
     * Holds the last URL built from a gameaifunsaiai link; it is written in
     * shouldOverrideUrlLoading and then loaded.
     */
    private String redirectUrl;

    private WebView webView; // 腾讯内核
    private com.tencent.smtt.sdk.WebViewClient webViewClient;

    private android.webkit.WebView systemWebView; // 系统内核
    private android.webkit.WebViewClient systemWebViewClient;

    /**
     * Sets only game_detail_url, so the page opens on that URL; isGameShare reads false and the
     * other extras read null.
     */
    public static Intent buildUrlIntent(Context context, String uri) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("game_detail_url", uri);
        return intent;
    }

    /**
     * Missing extras come back as null, or as false for is_game_share; detailUrl is checked with
     * isNotEmpty, so null and "" behave the same.
     */
    void getDataFromIntent() {
        detailUrl = this.getIntent().getStringExtra("game_detail_url");
        isGameShare = this.getIntent().getBooleanExtra("is_game_share", false);
        gameCategory = this.getIntent().getStringExtra("game_category");
        roomId = this.getIntent().getStringExtra("room_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_game);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        getDataFromIntent();
        // 隐藏状态
        hideStatusBar();
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.webview_contain);
        // 获取当前用户信息
        String aiaiNum = AccountHandler.getInstance().getLoginUser().getAiaiNum();

        String jumpUrl = "http://192.168.1.50:83/play/login?aiai_num=" + aiaiNum;

        // Left empty on purpose: genParams fills it, and the TreeMap's sorted key order fixes the
        // order in which values are hashed.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        String parameterMD5 = genParams(treeMap, this);

        // Read again here because the signed URL carries the raw token next to the tk digest,
        // which already covers it.
        String accessToken = AccountHandler.getInstance().getAccessToken();

        String loadingUrl = "";

        // A non-empty detailUrl wins outright. Otherwise, when Define.apiBaseUrl equals the
        // literal base compared below, the user is identified by aiai_num alone; any other base
        // gets the signed tk plus token form. A shared game adds game_category, and room_id only
        // when it is non-empty, e.g. "&game_category=x&room_id=7".
        if (StringUtils.isNotEmpty(detailUrl)) {
            loadingUrl = detailUrl;
        } else if ("http://192.168.1.50".equals(Define.apiBaseUrl)) {
            if (!isGameShare) {
                loadingUrl = Define.apiBaseUrl + "/play/login?aiai_num=" + aiaiNum;
            } else {
                loadingUrl = Define.apiBaseUrl + "/play/login?aiai_num=" + aiaiNum + "&game_category=" + gameCategory +
                        (StringUtils.isNotEmpty(roomId) ? "&room_id=" + roomId : "");
            }
        } else {
            // tk is the MD5 that genParams computes over the sorted parameter values, not over the
            // URL itself.
            if (!isGameShare) {
                loadingUrl = Define.apiBaseUrl + "/play/login?tk=" + parameterMD5 + "&token=" + accessToken;
            } else {
                loadingUrl = Define.apiBaseUrl + "/play/login?tk=" + parameterMD5 + "&token=" + accessToken + "&game_category=" + gameCategory +
                        (StringUtils.isNotEmpty(roomId) ? "&room_id=" + roomId : "");
            }
        }

        // 4.4 及以下使用腾讯内核，其余使用系统内核
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            // KITKAT is API 19, so the Tencent engine is used on 19 and below and the platform
            // WebView on 20 and above.
            useSystemWebView = false;
        } else {
            useSystemWebView = true;
        }

        // Must run after useSystemWebView is set and before addView and initWebSettings, which
        // both use the view it creates.
        initWebView();

        // 开启调试(腾讯与系统内核)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Both engines are enabled together, and only for debuggable builds on API 19 or
            // later; on exactly API 19 this holds while the Tencent view is the one in use.
            WebView.setWebContentsDebuggingEnabled(true);
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }

        // Only the view created by initWebView is non-null, so only that one can be attached.
        if (!useSystemWebView) {
            // 加入到布局中
            frameLayout.addView(webView);
        } else {
            // 加入到布局中
            frameLayout.addView(systemWebView);
        }
        // The overlay stays up until the first onPageFinished posts its delayed onHide.
        loadingLayout.onLoading();
        // 初始化配置
        initWebSettings();

        // 当前地址链接
        if (!useSystemWebView) {
            webView.loadUrl(loadingUrl);
        } else {
            systemWebView.loadUrl(loadingUrl);
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // 初始化腾讯WebView
        if (!useSystemWebView) {
            // Built from GuimiApplication.getInstance() instead of this activity; onDestroy later
            // detaches and destroys it.
            webView = new WebView(GuimiApplication.getInstance());
            // The order of checks matters. The two back links are exact matches. Any URL
            // containing agreement=across is caught before the portrait check and before the
            // generic gameaifunsaiai prefix, so a gameaifunsaiai link carrying agreement=across
            // opens the across screen rather than being redirected here.
            webViewClient = new com.tencent.smtt.sdk.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView tencentWebView, String url) {
                    // pauseTimers pauses JavaScript timers for every WebView in the process, not
                    // just this one; onResume of the next visible page calls resumeTimers to undo
                    // it.
                    if (url.equals("gameaifunsaiai://back")) { // 返回
                        webView.pauseTimers();
                        finish();
                    } else if (url.equals("gameaifunsaiai://game_back")) { // 返回
                        webView.pauseTimers();
                        finish();
                    } else if (url.contains("agreement=across")) {
                        String oldUrl = "/";
                        int start = url.indexOf("url=");
                        String content = url.substring(start + 4);
                        String acrossUrl = Define.apiBaseUrl + oldUrl + content + "/";
                        Intent intent = new Intent(GameActivity.this, GameAcrossActivity.class);
                        intent.putExtra("acrossUrl", acrossUrl);
                        startActivity(intent);
                        // When this page was opened from a share, it is removed so that going back
                        // from the game does not return to it.
                        if (isGameShare) { // 分享进入时关闭本页
                            finish();
                        }
                    } else if (url.contains("agreement=portrait")) {
                        String oldUrl = "/";
                        int start = url.indexOf("url=");
                        String content = url.substring(start + 4);
                        String acrossUrl = Define.apiBaseUrl + oldUrl + content + "/";
                        Intent intent = new Intent(GameActivity.this, GamePortraitActivity.class);
                        intent.putExtra("portraitUrl", acrossUrl);
                        startActivity(intent);
                        if (isGameShare) { // 分享进入时关闭本页
                            finish();
                        }
                    } else if (url.startsWith("gameaifunsaiai")) { // 跳转本页
                        // 重定向页面 toUrl
                        redirectUrl = phraseDataAndHandle(url);
                        // The link is rebuilt by phraseDataAndHandle into an API-base URL and
                        // loaded in this same view, so it stays in this page's history.
                        webView.loadUrl(redirectUrl);
                    } else { // 娱乐详情
                        // Any other link opens a separate detail screen. The extra key "deatilUrl"
                        // must match the key that GameDetailActivity reads.
                        Intent intent = new Intent(GameActivity.this, GameDetailActivity.class);
                        intent.putExtra("deatilUrl", url);
                        startActivity(intent);
                    }
                    // Always true, so the engine never navigates on its own; every link goes
                    // through the branches above.
                    return true;
                }

                @Override
                public void onPageFinished(WebView tencentWebView, String s) {
                    super.onPageFinished(tencentWebView, s);
                    // Each finished page, redirects included, posts another hide after one second,
                    // so onHide may run more than once.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.onHide();
                        }
                    }, 1000);
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // cancel() rejects the certificate, so a page whose SSL check fails is not
                    // shown.
                    sslErrorHandler.cancel();
                }
            };

            // 加入回调监听
            webView.setWebViewClient(webViewClient);

        } else { // 初始化系统WebView
            // Mirrors the Tencent branch above line for line, using the android.webkit types; keep
            // the two in step when changing URL handling.
            systemWebView = new android.webkit.WebView(GuimiApplication.getInstance());
            systemWebViewClient = new android.webkit.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
                    if (url.equals("gameaifunsaiai://back")) { // 返回
                        systemWebView.pauseTimers();
                        finish();
                    } else if (url.equals("gameaifunsaiai://game_back")) { // 返回
                        systemWebView.pauseTimers();
                        finish();
                    } else if (url.contains("agreement=across")) {
                        String oldUrl = "/";
                        int start = url.indexOf("url=");
                        String content = url.substring(start + 4);
                        String acrossUrl = Define.apiBaseUrl + oldUrl + content + "/";
                        Intent intent = new Intent(GameActivity.this, GameAcrossActivity.class);
                        intent.putExtra("acrossUrl", acrossUrl);
                        startActivity(intent);
                        if (isGameShare) { // 分享进入时关闭本页
                            finish();
                        }
                    } else if (url.contains("agreement=portrait")) {
                        String oldUrl = "/";
                        int start = url.indexOf("url=");
                        String content = url.substring(start + 4);
                        String acrossUrl = Define.apiBaseUrl + oldUrl + content + "/";
                        Intent intent = new Intent(GameActivity.this, GamePortraitActivity.class);
                        intent.putExtra("portraitUrl", acrossUrl);
                        startActivity(intent);
                        if (isGameShare) { // 分享进入时关闭本页
                            finish();
                        }
                    } else if (url.startsWith("gameaifunsaiai")) { // 跳转本页
                        // 重定向页面 toUrl
                        redirectUrl = phraseDataAndHandle(url);
                        systemWebView.loadUrl(redirectUrl);
                    } else { // 娱乐详情
                        Intent intent = new Intent(GameActivity.this, GameDetailActivity.class);
                        intent.putExtra("deatilUrl", url);
                        startActivity(intent);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(android.webkit.WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.onHide();
                        }
                    }, 1000);
                }

                @Override
                public void onReceivedSslError(android.webkit.WebView webView, android.webkit.SslErrorHandler sslErrorHandler, android.net.http.SslError sslError) {
                    sslErrorHandler.cancel();
                }
            };

            // 开启硬件加速
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // Hardware layering is applied only to the platform view on API 24 and above; the
                // Tencent view never gets it.
                systemWebView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
            }

            // 加入回调监听
            systemWebView.setWebViewClient(systemWebViewClient);
        }
    }

    /**
     * Adds fullscreen and clears the forced non-fullscreen flag, so the status bar is hidden for
     * this window.
     */
    private void hideStatusBar() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * 解析参数处理 页面
     */
    private String phraseDataAndHandle(String url) {
        String oldUrl = "=";
        int start = url.indexOf(oldUrl);
        String content = url.substring(start + 1);
        return Define.apiBaseUrl + "/" + content;
    }

    /**
     * 生成参数MD5
     */
    public String genParams(TreeMap<String, String> params, Context context) {
        // Fixed parameters plus the current access token are put into the caller's map, so the map
        // is changed in place.
        params.put("ver", "1");
        params.put("appid", "1");
        params.put("appver", "1");
        params.put("platform", "1");
        params.put("clientid", "TEST1234");
        params.put("lang", "cn");
        String token = AccountHandler.getInstance().getAccessToken();
        params.put("token", token);
        // 进行加密处理
        Set<Map.Entry<String, String>> set = params.entrySet();
        StringBuffer sb = new StringBuffer();
        // The TreeMap iterates in ascending key order: appid, appver, clientid, lang, platform,
        // token, ver. Only values are concatenated, e.g. "1" "1" "TEST1234" "cn" "1" <token> "1",
        // and keys are left out.
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            // A null token hashes as an empty string, and surrounding whitespace is trimmed, so
            // these inputs give the same digest as their trimmed forms.
            String value = entry.getValue() == null ? "" : entry.getValue().trim();
            sb.append(value);
            // The token value is masked in the log; every other value is written as given.
            LogUtils.info("ParamsUtils", entry.getKey() + " = " + ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
        }
        // The digest of the concatenated values becomes the tk query parameter.
        return MD5.md5(sb.toString());// MD5加密
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Any key-down, not only back, finishes the activity; returning false leaves the event
        // free for other handlers.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        // resumeTimers restores the process-wide timers that a back link paused with pauseTimers
        // before finishing.
        super.onResume();
        if (!useSystemWebView) {
            webView.onResume();
            webView.resumeTimers();
        } else {
            systemWebView.onResume();
            systemWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!useSystemWebView) {
            // Only the view is paused here; the global timers keep running unless a back link
            // paused them.
            webView.onPause();
        } else {
            systemWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!useSystemWebView) {
            // Runs after super.onDestroy, while the live view field is still set.
            Tools.clearInputMethodLeaks(webView.getContext());
            // The view is detached from its parent before destroy(), and its children are removed
            // as well.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
            }
            webView.setOnKeyListener(null);
            webView.destroy();
            // Nulling the field drops this activity's reference to the destroyed view.
            webView = null;
        } else {
            Tools.clearInputMethodLeaks(systemWebView.getContext());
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
     * 初始化WebView参数
     */
    private void initWebSettings() {
        // Focus is requested before the settings so that the page can take input from the first
        // touch.
        if (!useSystemWebView) {
            com.tencent.smtt.sdk.WebSettings webSettings = webView.getSettings();
            webView.requestFocusFromTouch();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(false); // 不支持缩放
            webSettings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
            webSettings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.supportMultipleWindows();
            webSettings.setSupportMultipleWindows(true);// 设置可以支持多窗口
            webSettings.setDomStorageEnabled(true); // 开启dom storage api功能
            webSettings.setDatabaseEnabled(true); // 开启database storage api功能
            // LOAD_NO_CACHE fetches every resource from the network; the app cache is also off, so
            // the cache path set next is not used for loading.
            webSettings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);
            webSettings.setAppCacheEnabled(false);
            webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
            webSettings.setAllowFileAccess(true);
            webSettings.setNeedInitialFocus(true);
            // Images load automatically on API 19 and later and are held back below that.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                webSettings.setLoadsImagesAutomatically(true);
            } else {
                webSettings.setLoadsImagesAutomatically(false);
            }
            webSettings.setNeedInitialFocus(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
        } else {
            // Same settings as the Tencent branch, applied through android.webkit.WebSettings.
            android.webkit.WebSettings webSettings = systemWebView.getSettings();
            systemWebView.requestFocusFromTouch();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(false); // 不支持缩放
            webSettings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
            webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.supportMultipleWindows();
            webSettings.setSupportMultipleWindows(true);// 设置可以支持多窗口
            webSettings.setDomStorageEnabled(true); // 开启dom storage api功能
            webSettings.setDatabaseEnabled(true); // 开启database storage api功能
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            webSettings.setAppCacheEnabled(false);
            webSettings.setAppCachePath(systemWebView.getContext().getCacheDir().getAbsolutePath());
            webSettings.setAllowFileAccess(true);
            webSettings.setNeedInitialFocus(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                webSettings.setLoadsImagesAutomatically(true);
            } else {
                webSettings.setLoadsImagesAutomatically(false);
            }
            webSettings.setNeedInitialFocus(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
        }
    }
}
