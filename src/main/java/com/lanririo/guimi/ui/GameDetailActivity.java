/*
 * Shows a secondary web page in a full-screen Tencent WebView that opens on the URL passed under
 * the "deatilUrl" extra. Plain links load in the same view, and the back key steps through the
 * view's history until it runs out. Back links close the screen. Across and portrait game links
 * replace this screen with the matching game activity.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.Tools;

public class GameDetailActivity extends BaseActivity implements View.OnKeyListener {
    protected LoadingLayout loadingLayout;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_game);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The overlay is hidden at once; nothing on this screen shows it again, so pages load
        // without a spinner.
        loadingLayout.onHide();
        hideStatusBar();
        // The view comes from GuimiApplication.getInstance() rather than this activity and is torn
        // down in onDestroy.
        webView = new WebView(GuimiApplication.getInstance());
        FrameLayout fr = (FrameLayout) findViewById(R.id.webview_contain);
        String detailUrl = this.getIntent().getStringExtra("deatilUrl");

        // 加入到布局中
        fr.addView(webView);

        // 初始化配置
        initWebSettings();

        // 加入回调监听
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView tencentWebView, String url) {
                // Unlike GameActivity, these back links finish without pausing WebView timers.
                if (url.equals("gameaifunsaiai://back")) { // 返回
                    finish();
                } else if (url.equals("gameaifunsaiai://game_back")) { // 返回
                    finish();
                } else if (url.contains("agreement=across")) {
                    String oldUrl = "/";
                    int start = url.indexOf("url=");
                    String content = url.substring(start + 4);
                    String acrossUrl = Define.apiBaseUrl + oldUrl + content + "/";
                    Intent intent = new Intent(GameDetailActivity.this, GameAcrossActivity.class);
                    intent.putExtra("acrossUrl", acrossUrl);
                    // This screen finishes before the game starts, so leaving the game does not
                    // return here. The URL is built the same way as in GameActivity: the text
                    // after "url=" goes under the API base with a trailing slash.
                    finish();
                    startActivity(intent);
                } else if (url.contains("agreement=portrait")) {
                    String oldUrl = "/";
                    int start = url.indexOf("url=");
                    String content = url.substring(start + 4);
                    String acrossUrl = Define.apiBaseUrl + oldUrl + content + "/";
                    Intent intent = new Intent(GameDetailActivity.this, GamePortraitActivity.class);
                    intent.putExtra("portraitUrl", acrossUrl);
                    finish();
                    startActivity(intent);
                } else { // 跳转本页
                    // Every other link, including other gameaifunsaiai links, is loaded in place,
                    // which adds to the history that onKey walks back through.
                    webView.loadUrl(url);
                }
                // Always true, so the engine never navigates by itself; loading happens only
                // through the branches above.
                return true;
            }

            @Override
            public void onPageFinished(WebView tencentWebView, String s) {
                super.onPageFinished(tencentWebView, s);
            }
        });

        // 加入回调监听
        webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // 开启硬件加速
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // On API 24 and above the view draws into a hardware layer.
            webView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
        }

        // Lets onKey turn the back key into history navigation inside the page.
        webView.setOnKeyListener(this);

        // 当前地址链接
        webView.loadUrl(detailUrl);
    }

    private void hideStatusBar() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: clear input-method references, detach the view from its parent, drop the
        // key listener, destroy the view, then release the field.
        Tools.clearInputMethodLeaks(webView.getContext());
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
        }
        webView.setOnKeyListener(null);
        webView.destroy();
        webView = null;
    }

    /**
     * 初始化WebView参数
     */
    private void initWebSettings() {
        // Unlike GameActivity, zoom is allowed here at MEDIUM density and LOAD_DEFAULT lets the
        // cache be used; the app cache stays off.
        com.tencent.smtt.sdk.WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(com.tencent.smtt.sdk.WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(true); // 开启database storage API功能
        webSettings.setDomStorageEnabled(true); // 开启dom storage API功能
        webSettings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_DEFAULT);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only a back key-down with history is consumed. For example, after one in-page link, the
        // first back returns to the start URL; the next back returns false, so the activity's
        // default back handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }
        return handled;
    }
}
