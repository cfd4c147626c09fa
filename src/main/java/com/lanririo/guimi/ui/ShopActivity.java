/*
 * Hosts a WebView shopping page. onCreate loads defaultShopUrl. Each onStart asks ShopProcessor
 * for a guide URL, and ShopHandler stores the reply in currentUrl and loads it. While currentUrl
 * is a taobao.com address, the WebViewClient sends payment-success, home-page and checkout links
 * back to currentUrl through reload(), and it drops download links. showTaobaoChooceDialog runs on
 * every onStart and again when a fetched URL arrives; it offers to open currentUrl in the
 * installed app when that package resolves an ACTION_VIEW activity. The back key steps through
 * WebView history before it leaves the screen.
 */
package com.lanririo.guimi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ShopProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoginWebViewClient;
import com.lanririo.guimi.util.LogUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShopActivity extends BaseActionBarActivity implements View.OnKeyListener, LoginWebViewClient.LoginListener{

    // 跳转支付成功页
    private String tradeSuccessPath = "//h5.m.taobao.com/trade/paySuccess";

    /**
     * isTaobaoHomePage matches these two strings as substrings, and they carry no scheme, so they
     * match both http and https links.
     */
    private String taobaoHomeUrl = "//m.taobao.com/";
    private String taobaoIndexUrl = "//www.taobao.com/index.php";

    // 返利入口引导页短链接
    private String taobaoShortUrl = "https://s.click.taobao.com/YQF1qtx";
    // 淘宝APP包名
    private String taobaoPackageName = "com.taobao.taobao";

    // 结算页url部分
    private String shopCardUrlPart = "h5.m.taobao.com/weapp/view_page.htm?page=shop/card&userId=13200968&weapp_encode=1";

    private Context context;
    private LoginWebViewClient loginWebViewClient;

    private ProgressBar progressBar;
    private WebView webView;
    private WebChromeClient webChromeClient;

    ComDialog commonDialog;
    JsonHttpResponseHandler jsonResponseHandler;
    private ShopProcessor shopProcessor;
    /**
     * showTaobaoChooceDialog recomputes this on every call. It starts as true and becomes false
     * when the package lookup throws or when no ACTION_VIEW activity resolves.
     */
    private boolean taobaoAvailable;


    /**
     * 默认加载的商城引导页
     */
    private String defaultShopUrl = "https://s.click.taobao.com/tccPJxw";
    /**
     * Because currentUrl starts as defaultShopUrl, the taobao.com checks in the WebViewClient and
     * the dialog already apply before the server replies. ShopHandler later overwrites it with the
     * reply's url, which optString turns into "" when the url is absent.
     */
    private String currentUrl = defaultShopUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        loginWebViewClient = new LoginWebViewClient(context);
        webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        };
        // The layout must be set before findViewById; otherwise progressBar and webView would be
        // null.
        setContentView(R.layout.fragment_web);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE set, every page load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtils.info("BaseActivity", url);
                System.out.println("taobao url = \"" + url + "\"");
                if (url.startsWith("http")) {

                    // The redirect rules apply only while the guide page is a taobao.com address;
                    // otherwise every http link loads as requested.
                    if(currentUrl != null && currentUrl.contains("taobao.com")) {

                        // 如果支付成功页, 或者淘宝主页, 重新加载引导页
                        if (isTradeSuccess(url) || isTaobaoHomePage(url)) {
                            reload();
                            return true;

                        } else if(isDownloadUrl(url)) {
                            // A download link is consumed without being loaded, so the page cannot
                            // start a file or APK download inside the WebView.
                            return true;

                        } else if (url.contains(shopCardUrlPart)) { // 结算页，返回到引导页
                            reload();
                            return true;
                        }
                    }

                    // This line is also reached for every http link when currentUrl is not a
                    // taobao.com address.
                    view.loadUrl(url);

                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is reset 200 ms after the page finishes, so the final progress value
                // stays visible briefly before the bar empties.
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(0);
                    }
                }, 200);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, which matches the ProgressBar's default maximum.
                progressBar.setProgress(newProgress);
            }
        });

        webView.setOnKeyListener(this);
        loginWebViewClient.setLoginListener(this);

        // The fallback page loads at once; ShopHandler replaces it later if the fetched URL
        // differs.
        webView.loadUrl(defaultShopUrl);

        initTitleBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new processor and handler are created each time the activity becomes visible, so the
        // guide URL is fetched again after the user returns, for example from the app opened by
        // the dialog.
        shopProcessor = new ShopProcessor(this);
        jsonResponseHandler = new ShopHandler();
        shopProcessor.getShopData(jsonResponseHandler, AccountHandler.getInstance().getAccessToken());

        // 首次进入检测要弹窗的
        showTaobaoChooceDialog();
    }


    @Override
    public void onLogin() { }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, and the matching ACTION_UP returns false. When there is no
        // history, false lets the activity handle back and close.
        if(event.getAction() == KeyEvent.ACTION_DOWN ) {
            if((keyCode == KeyEvent.KEYCODE_BACK)&&webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }


    /**
     * 检测是否是支持支持淘宝APP跳转
     */
    private void showTaobaoChooceDialog(){

        // 检测是否支持跳转淘宝
        try {
            taobaoAvailable = true;
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // marks the app as unavailable in the catch block.
            getPackageManager().getPackageInfo(taobaoPackageName, PackageManager.GET_ACTIVITIES);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(taobaoPackageName);
            // Being installed is not enough: the package must also expose an ACTION_VIEW activity
            // under MATCH_DEFAULT_ONLY, or startActivity in onConfirmClick would have nothing to
            // start.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(list == null || list.size() == 0) {
                taobaoAvailable = false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            taobaoAvailable = false;
        }

        // 如果支持则弹出选择提示框
        if(taobaoAvailable && currentUrl != null && currentUrl.contains("taobao.com")){

            // A new dialog is built unless one is already on screen, so the two calls, one from
            // onStart and one from ShopHandler, produce at most one visible dialog.
            if(commonDialog == null || !commonDialog.isShowing()) {
                commonDialog = new ComDialog(this, getString(R.string.is_go_to_taobao), "",
                        0, getString(R.string.cancel), getString(R.string.ok), true);
                commonDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        commonDialog.dismiss();

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // currentUrl is read at click time, so the app opens the latest
                            // server-supplied guide page rather than the one shown when the dialog
                            // appeared.
                            intent.setData(Uri.parse(currentUrl));
                            intent.setPackage(taobaoPackageName);
                            ShopActivity.this.startActivity(intent);

                        } catch (Exception e1) { }
                    }

                    @Override
                    public void onCancelClick() {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.show();
            }
        }
    }

    /**
     * 重新加载引导页
     */
    private void reload(){
        if (webView != null) {

            // An empty currentUrl means the last reply carried no url, so the guide address is
            // requested again. shopProcessor is non-null only after onStart, which has also set
            // jsonResponseHandler.
            if(TextUtils.isEmpty(currentUrl) && shopProcessor != null) {
                shopProcessor.getShopData(jsonResponseHandler, AccountHandler.getInstance().getAccessToken());
            }

            // Nothing loads when the WebView already shows currentUrl, so the same page is not
            // reloaded.
            if(currentUrl != null && !currentUrl.equals(webView.getUrl())) {
                webView.loadUrl(currentUrl);
            }
        }
    }


    /**
     * 判读是否跳转支付成功页
     * @param url
     * @return
     */
    private boolean isTradeSuccess(String url){

        boolean isSuccess = false;

        Uri uri = Uri.parse(url);
        List<String> paths = uri.getPathSegments();
        // Only taobao.com hosts are inspected; any other host gives false.
        if(uri.getHost().contains("taobao.com")) {
            isSuccess = paths.contains(tradeSuccessPath);
        }

        return isSuccess;
    }

    /**
     * 判读是否跳转淘宝主页
     * @param url
     * @return
     */
    private boolean isTaobaoHomePage(String url){
        // This is a plain substring test, so a URL that contains either address anywhere, for
        // example inside a query parameter, also counts as the home page.
        return (url != null && url.contains(taobaoHomeUrl)) || (url != null && url.contains(taobaoIndexUrl));
    }

    /**
     * 判断是否是下载链接
     * @param url
     * @return
     */
    private boolean isDownloadUrl(String url){
        // Lower-casing applies only to the "download" test; ".apk" is matched case-sensitively, so
        // "a.APK" is not caught unless it also contains "download".
        return !TextUtils.isEmpty(url) && (url.toLowerCase().contains("download") || url.endsWith(".apk"));
    }

    /**
     * 拉取淘宝购物引导页地址
     */
    class ShopHandler extends JsonHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // A reply that comes after the screen closed would load into the destroyed WebView and
            // show the dialog on a finished window, so it is dropped.
            if (isDestroyed()) {
                return;
            }

            try {
                // The reply is used only when "ret" is 0 and "result" is present; any other shape
                // is ignored and leaves the current page in place.
                if(response.has("ret") && response.getInt("ret") == 0){

                    if(response.has("result")){

                        JSONObject result = response.getJSONObject("result");
                        currentUrl = result.optString("url");
                        if(!TextUtils.isEmpty(currentUrl)) {

                            // 加载引导也
                            if(!currentUrl.equals(webView.getUrl())){
                                webView.loadUrl(currentUrl);
                            }

                            // 如果支持则弹出选择提示框
                            showTaobaoChooceDialog();

                        } else {
                            onFailure(statusCode, headers, null, response);
                        }
                    }
                }

            } catch (JSONException e) { e.printStackTrace(); }

        }

        /**
         * This overrides the JSONArray failure overload of JsonHttpResponseHandler; failures
         * delivered with a JSONObject or String body go to the library's other onFailure
         * overloads.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (isDestroyed()) {
                return;
            }

            // 网络加载失败后，加载默认引导页
            webView.loadUrl(defaultShopUrl);
        }
    }





    /**
     * 初始化标题栏，左侧按钮关闭当前页
     */
    private void initTitleBar(){
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setTag(0);
        getTitleBar().getLeftButton().setOnClickListener(new TitleBarClickListener());
        getTitleBar().getTitleText().setText(getString(R.string.mall));
        getTitleBar().getRightButton().setVisibility(View.GONE);
    }

    /**
     * The left title-bar button tints its label with the clicked colour and then closes the
     * activity.
     */
    class TitleBarClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            getTitleBar().getLeftText().setTextColor(getResources().getColor(R.color.titlebar_clicked_white));
            finish();
        }
    }

}
