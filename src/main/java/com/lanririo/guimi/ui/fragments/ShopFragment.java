/*
 * Shows a Taobao shop page inside a WebView and offers to open the same page in the Taobao app
 * when that app is installed. The shop address is not fixed: onActivityCreated asks ShopProcessor
 * for shop data, and ShopHandler stores the returned "url" in shopUrl, loads it and then shows the
 * app dialog. The WebViewClient keeps every http link inside the view, swallows download links,
 * and sends the user back to shopUrl from Taobao home, shop-card and payment pages. reload() is
 * the common path back to the shop, and it fetches shop data again while shopUrl is still empty.
 * The back key walks the WebView history before the host handles it.
 */
package com.lanririo.guimi.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 淘宝购物行程fragment
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShopFragment extends BaseFragment implements View.OnKeyListener, LoginWebViewClient.LoginListener {
    
    public static final String TAG = ShopFragment.class.getSimpleName();
    
    private LoginWebViewClient loginWebViewClient;
    
    private WebView webView;
    private WebChromeClient chromeClient;
    private ProgressBar progressBar;
    /**
     * Checked by isTradeSuccess against the decoded path segments of a clicked URL whose host
     * contains taobao.com.
     */
    private String tradeSuccessPath = "//h5.m.taobao.com/trade/paySuccess";
    /**
     * Plain substrings that isTaobaoHomePage looks for anywhere in a URL; starting at "//" lets
     * them match after both the http: and https: schemes.
     */
    private String taobaoHomePath = "//m.taobao.com/";
    private String taobaoIndexPath = "//www.taobao.com/index.php";
    
    /** fragment所依赖的上下文，应该是ApplicationContext，且是这样的。 */
    private Context appContext;
    /**
     * Created in onActivityCreated, so it is still null before then; reload() checks for null
     * before using it.
     */
    private ShopProcessor shopProcessor;
    JsonHttpResponseHandler jsonHandler;
    
    private String taobaoShareUrl = "https://s.click.taobao.com/YOUR_LINK_ID";
    /**
     * Used twice: to check that the app is installed and to aim the ACTION_VIEW intent at that app
     * only.
     */
    private String taobaoPackageName = "com.taobao.taobao";
    /**
     * Recomputed every time showTaobaoChooceDialog runs, so installing or removing the app between
     * visits is noticed.
     */
    private boolean taobaoInstalled;
    /**
     * Null until ShopHandler gets a successful reply; it can also be "" because optString returns
     * an empty string when "url" is missing.
     */
    private String shopUrl;
    /**
     * Has no scheme, so it is matched with contains() and fits both http and https links.
     */
    private String shopCardUrl = "h5.m.taobao.com/weapp/view_page.htm?page=shop/card&userId=YOUR_SHOP_USER_ID&weapp_encode=1";
    
    private int pageNumber = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity, which matters because the login client is
        // held for the fragment's whole life.
        appContext = getActivity().getApplicationContext();
        loginWebViewClient = new LoginWebViewClient(appContext);
        
        chromeClient = new WebChromeClient() {
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
            
        };
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        webView = (WebView) view.findViewById(R.id.web_view);
        
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(false);
        // With both caches off, every load fetches the shop page fresh from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.info(TAG,url);
                System.out.println("taobao url = \"" + url + "\"");

                if (url.startsWith("http")) {
                    // The redirect rules apply only once a Taobao shop URL is known; before that,
                    // links load normally.
                    if (shopUrl!=null && shopUrl.contains("taobao.com")) {
                        // 购物成功页或淘宝首页时重新加载店铺页面
                        if (isTradeSuccess(url) || isTaobaoHomePage(url)) {
                            reload();
                            return true;
                        }
                        if (isDownloadUrl(url)) {
                            // Returning true without loading means download links and .apk files
                            // are never opened in the view.
                            return true;
                        }

                        if(url.contains(shopCardUrl)){
                            reload();
                            return true;
                        }
                    }
                    view.loadUrl(url);
                }
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Resets the bar 200 ms after the page finishes, so the full bar shows briefly and
                // then empties until the next load.
                progressBar.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        progressBar.setProgress(0);
                    }
                },200);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        // The listener sits on the WebView itself, so it only sees keys while the view has focus.
        webView.setOnKeyListener(this);
        
        loginWebViewClient.setLoginListener(this);
        initActionBar();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the activity, so it is made here and not in onCreate.
        shopProcessor = new ShopProcessor(getActivity());
        jsonHandler = new ShopHandler();
        shopProcessor.getShopData(jsonHandler, AccountHandler.getInstance().getAccessToken());
        // On first creation shopUrl is still null and no dialog appears here; ShopHandler calls
        // this again once the URL has arrived.
        showTaobaoChooceDialog();
    }
    
        
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the view returns to the shop page and the app is
        // offered once more.
        if (!hidden) {
            initActionBar();
            reload();
            showTaobaoChooceDialog();
        }
    }
    
    /**
     * 展示确定跳转到淘宝的对话框
     */
    private void showTaobaoChooceDialog() {
        try {
            // Starts as installed; getPackageInfo throws NameNotFoundException if the package is
            // absent, and the query below clears the flag if the package has no activity for a
            // default ACTION_VIEW intent.
            taobaoInstalled = true;
            getActivity().getPackageManager().getPackageInfo(taobaoPackageName, PackageManager.GET_ACTIVITIES);
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(taobaoPackageName);
            List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
            if (list == null || list.size() == 0) {
                taobaoInstalled = false;
            }
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            taobaoInstalled = false;
        }
        // The dialog appears only when the app can be opened and a Taobao shop URL is known.
        if(taobaoInstalled&&shopUrl!=null&&shopUrl.contains("taobao.com")){
            final ComDialog dialog = new ComDialog(getActivity(),getString(R.string.is_go_to_taobao),"",0,getString(R.string.cancel),getString(R.string.ok),true);
            dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    dialog.dismiss();
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(shopUrl));
                        intent.setPackage(taobaoPackageName);
                        // Any exception here, such as no activity accepting the URL, is caught and
                        // the click simply ends.
                        getActivity().startActivity(intent);
                    }catch (Exception e){
                        return;
                    }

                }
            });
            dialog.show();
        }
    }
    
    private void reload() {
        if (webView != null) {
            // While no URL is known, a new fetch is started; its ShopHandler loads the page when
            // the reply comes back.
            if(TextUtils.isEmpty(shopUrl)&&shopProcessor!=null){
                shopProcessor.getShopData(jsonHandler, AccountHandler.getInstance().getAccessToken());
            }
            // Skips loading when the WebView already shows the shop page, so the page is not
            // reloaded for nothing.
            if(shopUrl!=null&&!shopUrl.equals(webView.getUrl())){
                webView.loadUrl(shopUrl);
            }
        }
    }
    
    private boolean isTradeSuccess(String url) {
        Uri uri = Uri.parse(url);
        List<String> path = uri.getPathSegments();
        return uri.getHost().contains("taobao.com") && path.contains(tradeSuccessPath);
    }
    
    private boolean isTaobaoHomePage(String url) {
        return (url != null && url.contains(taobaoHomePath)) || (url != null && url.contains(taobaoIndexPath));
    }
    
    private boolean isDownloadUrl(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // "download" is matched anywhere and ignoring case, while ".apk" must end the URL with
        // exactly that case.
        return url.toLowerCase().contains("download")||url.endsWith(".apk");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            initActionBar();
        }
    }
    
    void initActionBar() {
        
    }
    
    @Override
    public void onLogin() {
        
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event is handled; returning false when there is no history lets the
        // activity handle back as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // After the WebView is destroyed, the field is set to null so a late ShopHandler reply
            // and reload() skip it.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Handles the reply to getShopData: on success it saves the shop URL, loads it into the
     * WebView and offers the app dialog.
     */
    class ShopHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The reply can arrive after the fragment has been detached or destroyed, when there
            // is no activity or WebView left to use.
            if (getActivity() == null || webView == null) {
                return;
            }
            try {
                // Only ret 0 is used; any other ret and any failure leave the page unchanged and
                // show no message.
                if(response.has("ret")&&response.getInt("ret")==0) {
                    if (response.has("result")) {
                        JSONObject result = response.getJSONObject("result");
                        shopUrl = result.optString("url");
                        if (!TextUtils.isEmpty(shopUrl)) {
                            // Avoids reloading when the WebView already shows this URL, for
                            // example after reload() has loaded it.
                            if(!shopUrl.equals(webView.getUrl())){
                                webView.loadUrl(shopUrl);
                            }
                            showTaobaoChooceDialog();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }
}
