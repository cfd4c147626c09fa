/*
 * Hosts a WebView that loads the page URL passed in the launching Intent, with extras that set the
 * title, the open mode, and whether sharing is offered. onCreate first registers the static WeChat
 * API object, then reads the extras, then builds the WebView and title bar. getDataFromIntent must
 * run before initView, because page loading and download handling depend on url and openType. Link
 * taps go to H5PageUtil, except a special back URL, and the hardware back key walks the WebView
 * history first. Shares read their title, description and icon from preferences and append the
 * user's number as an ff query parameter to the page URL.
 */
package com.lanririo.guimi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.BottomDialog;
import com.lanririo.guimi.ui.widget.OnItemClickListener;
import com.lanririo.guimi.util.H5PageUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.Item;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class H5Activity extends BaseActionBarActivity implements View.OnKeyListener {

    // Public and static, so it can be reached without an instance of this activity; every onCreate
    // replaces it with a freshly created and registered object.
    public static IWXAPI wxApi;

    private WebView webView;
    private ProgressBar progressBar;
    private String title, url;
    // Read from the url_type extra. With 0 (the default), downloads are handed to an external
    // viewer. With 1, H5PageUtil's dialog is shown instead. The value is also passed to
    // H5PageUtil.handleUrl for every intercepted link.
    private int openType = 0;

    // Defaults are overwritten in getDataFromIntent: shareAble stays true unless the share_able
    // extra is false.
    boolean noScroll = false, shareAble = true;

    private BottomDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web);
        // Created with the application instance rather than this activity, then registered under
        // Define.wxAppId before any share can send a request.
        wxApi = WXAPIFactory.createWXAPI(GuimiApplication.getInstance(), Define.wxAppId);
        wxApi.registerApp(Define.wxAppId);
        // Must come before initView, since initView loads url and branches on openType.
        getDataFromIntent();
        initView();
        initTitleBar();
    }

    // Factory for plain pages: sharing is switched off, and no url_type extra is added, so
    // openType falls back to 0 and downloads go to an external viewer.
    public static Intent buildSimpleIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("to_url", url);
        intent.putExtra("share_able", false);

        return intent;
    }

    private void getDataFromIntent() {
        // Missing extras leave title and url null; url_type falls back to 0, share_able to true
        // and no_scroll to false.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("to_url");
        openType = getIntent().getIntExtra("url_type", 0);
        shareAble = getIntent().getBooleanExtra("share_able", true);
        noScroll = getIntent().getBooleanExtra("no_scroll", false);
    }

    private void initView() {


        shareDialog = new BottomDialog(H5Activity.this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        WebSettings ws = webView.getSettings();
        // Appends a suffix to the platform's own user agent instead of replacing it, so the page
        // still sees the normal browser string followed by "-garvatix-Agent".
        ws.setUserAgentString(ws.getUserAgentString() + "-garvatix-Agent");
        ws.setJavaScriptEnabled(true);
        ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        ws.setSupportZoom(true);
        // With the app cache off and LOAD_NO_CACHE, every load fetches the page from the network.
        ws.setAppCacheEnabled(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This scheme acts as a back button from inside the page: it steps back in
                // history, or closes the activity when there is no earlier page.
                if (url.equals("gameaifunsaiai://game_back")) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    H5PageUtil.handleUrl(openType, H5Activity.this.url, view, url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After 200 ms the progress bar is reset to 0, and the page's MusicFun JavaScript
                // function is invoked through a javascript: URL.
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(0);
                        webView.loadUrl("javascript:MusicFun()");
                    }
                }, 200);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs 0 to 100 and is mirrored straight into the bar.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setOnKeyListener(this);

        webView.loadUrl(url);
        if (openType == 0) {
            // The listener is only set for openType 0. It opens the download URL with ACTION_VIEW
            // in a new task, so another app handles the file.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else if (openType == 1) {
            // openType 1 shows H5PageUtil's dialog for the same URL right after loading starts,
            // and no download listener is set.
            H5PageUtil.showOpenTaobaoDialog(this, url);
        }
    }

    private void initTitleBar() {
        getTitleBar().display(5);
        // An empty or missing title leaves the layout's default title text in place.
        if (StringUtils.isNotEmpty(title)) {
            getTitleBar().getTitleText().setText(title);
        }
        getTitleBar().getRightText().setVisibility(View.GONE);
        getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        getTitleBar().getRightIcon().setImageResource(R.drawable.ic_chatlist);
        if (!shareAble) {
            getTitleBar().getRightButton().setVisibility(View.GONE);
        }
        getTitleBar().getRightButton().setVisibility(View.GONE);
        // Each click reconfigures the same shareDialog instance through its builder calls and
        // shows it.
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                shareDialog
                        .title("分享获好礼")
                        .desc("现在分享即可获得丰厚奖励！\n每注册一个新用户可获得1000游戏币和100经验值奖励！").layout(1).orientation(1)
                        .inflateMenu(R.menu.menu_share)
                        .itemClick(new OnItemClickListener() {
                            @Override
                            public void click(Item item) {
                                // Dispatches on the menu item titles, which must match the labels
                                // in R.menu.menu_share exactly; a title that matches no case does
                                // nothing and leaves the dialog open.
                                switch (item.getTitle()) {
                                    case "微信":
                                        // true sends to a chat session and false to the timeline,
                                        // as chosen in share2WxWeb.
                                        share2Wx(true);
                                        shareDialog.dismiss();
                                        break;

                                    case "朋友圈":
                                        share2Wx(false);
                                        shareDialog.dismiss();
                                        break;

                                    case "QQ":
                                        // A new Tencent instance is created on every QQ share and
                                        // kept in the tencent field.
                                        tencent = Tencent.createInstance(Define.qqAppId, getApplication());
                                        ShareListener iUiListener = new ShareListener();
                                        final Bundle params = new Bundle();
                                        params.putInt("req_type", 1);
                                        params.putString("title", getShareTitle());// 标题
                                        params.putString("summary", getShareDesc());// 摘要
                                        params.putString("targetUrl", getShareUrl());// 内容地址
                                        params.putString("imageUrl", getShareIcon()); // 图片地址
                                        tencent.shareToQQ(H5Activity.this, params, iUiListener);
                                        shareDialog.dismiss();
                                        break;

                                    case "QQ空间":
                                        tencent = Tencent.createInstance(Define.qqAppId, getApplication());
                                        ShareListener iUiListener2 = new ShareListener();
                                        final Bundle params2 = new Bundle();
                                        params2.putInt("cflag", 1);
                                        params2.putString("title", getShareTitle());// 标题
                                        params2.putString("summary", getShareDesc());// 摘要
                                        params2.putString("targetUrl", getShareUrl());// 内容地址
                                        params2.putString("imageUrl", getShareIcon()); // 图片地址
                                        tencent.shareToQQ(H5Activity.this, params2, iUiListener2);
                                        shareDialog.dismiss();
                                        break;

                                    case "微博":
                                        // This option only starts SinaActivity; no share content
                                        // is passed in the Intent.
                                        Intent shareIntent = new Intent(H5Activity.this, SinaActivity.class);
                                        startActivity(shareIntent);
                                        shareDialog.dismiss();
                                        break;
                                }
                            }
                        }).show();

            }
        });
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button closes the activity directly, without stepping back through
                // WebView history.
                finish();
            }
        });
    }

    // Holds the Tencent instance from the most recent QQ share; it stays null until the first one.
    private Tencent tencent;

    // Title, description and icon come from PrefUtils, with fixed fallbacks for title and
    // description.
    String getShareTitle() {
        return PrefUtils.getString("share_title", "小爱爱分享的标题");
    }

    String getShareDesc() {
        return PrefUtils.getString("share_desc", "小爱爱分享的描述");
    }

    String getShareIcon() {
        return PrefUtils.getString("share_icon", "");
    }

    // Adds the logged-in user's number as ff, choosing the separator by whether a query already
    // exists. For example, page/a becomes page/a?ff=N and page/a?x=1 becomes page/a?x=1&ff=N. A
    // logged-in user is required.
    String getShareUrl() {
        return url.contains("?") ? url + "&ff=" + AccountHandler.getInstance().getLoginUser().getAiaiNum() : url + "?ff=" + AccountHandler.getInstance().getLoginUser().getAiaiNum();
    }

    // A thumbnail Bitmap is needed before the request can be built, so the icon is fetched and
    // decoded first. The result is delivered on the UI thread through
    // UiThreadImmediateExecutorService, and share2WxWeb is only reached from that callback.
    public void share2Wx(boolean isSceneSession) {
        //先获取分享图片的bitmap
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(getShareIcon()), this).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {

                // Drops the result if the activity is already closing by the time the image
                // arrives.
                if (H5Activity.this.isFinishing()) {

                    return;

                }

                if (bitmap != null) {

                    // The pipeline's bitmap is only valid during this callback, so a copy is
                    // passed on to the request.
                    share2WxWeb(isSceneSession, Bitmap.createBitmap(bitmap));

                }

            }


            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }

        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void share2WxWeb(boolean isSceneSession, Bitmap bitmap) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = getShareTitle();
        msg.description = getShareDesc();
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled. Back with history is consumed here; otherwise false lets the
        // activity's normal back handling close it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();//返回上一页面
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroys the WebView so its page and resources are released along with the activity.
        if (null != webView) {

            webView.destroy();
        }
    }

    // Passed to shareToQQ. All three callbacks are empty, so the share outcome has no effect on
    // this screen.
    private class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }
}
