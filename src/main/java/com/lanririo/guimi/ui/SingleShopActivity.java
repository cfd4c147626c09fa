/*
 * Shows a shop page in a WebView with JavaScript on and caching off, and reloads targetUrl on
 * every resume. Links the page follows are loaded inside the same WebView. While targetUrl is in
 * the checked domain, a trade-success or home-page link sends the view back to targetUrl, and
 * download links are dropped. If the package in taobaoPackage is installed, each resume also shows
 * a dialog that can hand targetUrl to that app through an ACTION_VIEW intent. The back key steps
 * through the WebView history before the activity receives it.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ShopProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoginWebViewClient;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.LogUtils;

import java.util.List;

public class SingleShopActivity extends BaseActionBarActivity implements View.OnKeyListener, LoginWebViewClient.LoginListener {

	private WebView webView;
	private ProgressBar progressBar;
	private LoginWebViewClient loginWebViewClient;
	private WebChromeClient webChromeClient;

	private Context context;
	private ShopProcessor shopProcessor;

	/**
	 * Set once in onCreate and read only by showTaobaoChooceDialog, so installing or removing the
	 * package while this screen lives is not noticed.
	 */
	private boolean taobaoInstalled;
	private String tradeSuccessPath = "//h5.m.taobao.com/trade/paySuccess";
	private String taobaoHomePath = "//m.taobao.com/";
	private String taobaoClickUrl = "https://s.click.taobao.com/tccPJxw";
	private String taobaoShortUrl = "http://s.click.taobao.com/YQF1qtx";
	private String taobaoPackage = "com.taobao.taobao";
	private String taobaoIntentPackage = "com.taobao.taobao";
	private String shopHomeUrl = "http://shop.m.taobao.com/shophomepage/index.htm?shop_id=34434427&page=shop/index&shopId=34434427";
	/**
	 * Starts as taobaoClickUrl; every domain check, reload and intent in this class works from
	 * this value.
	 */
	private String targetUrl = taobaoClickUrl;
	private int mode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_web);

		context = this;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// the only path that leaves taobaoInstalled false.
			getPackageManager().getPackageInfo(taobaoPackage, 1);
			taobaoInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			taobaoInstalled = false;
		}

		loginWebViewClient = new LoginWebViewClient(context);

		webChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}
		};

		initTitleBar();
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportZoom(true);
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.debug("BaseActivity", url);
				System.out.println("taobao url = \"" + url + "\"");
				// URLs that do not start with "http", such as custom app schemes, are neither
				// loaded nor handed on, because the method still returns true.
				if (url.startsWith("http")) {
					if (targetUrl != null && targetUrl.contains("taobao.com")) {
						// For example, a URL on a host containing the checked domain whose text
						// contains tradeSuccessPath counts as a trade success. It returns the view
						// to targetUrl instead of opening the clicked page.
						if (isTradeSuccess(url) || isTaobaoHomePage(url)) {
							reload();
							return true;
						} else if (isDownloadUrl(url)) {
							return true;
						}
					}
					// Loading the URL here and returning true keeps every http navigation inside
					// this WebView rather than passing it to an outside handler.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Clears the bar 200 ms after the page finishes, so the full bar is shown briefly
				// before it resets.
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
				progressBar.setProgress(newProgress);
			}
		});
		webView.setOnKeyListener(this);
		loginWebViewClient.setLoginListener(this);
	}

	private void initTitleBar() {
		TitleBar titleBar = getTitleBar();
		titleBar.display(2);
		titleBar.getTitleText().setText(getString(R.string.shop));
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		shopProcessor = new ShopProcessor(this);
		// Runs on every resume, including a return from the other app, so the page restarts at
		// targetUrl and the dialog appears again.
		webView.loadUrl(targetUrl);
		showTaobaoChooceDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView != null)
			webView.destroy();
	}

	private void showTaobaoChooceDialog() {
		if (taobaoInstalled && targetUrl != null && targetUrl.contains("taobao.com")) {
			final ComDialog dialog = new ComDialog(SingleShopActivity.this, getString(R.string.is_go_to_taobao),
					"", 0, getString(R.string.cancel), getString(R.string.ok), true);
			dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
				@Override
				public void onCancelClick() {
					dialog.dismiss();
				}

				@Override
				public void onConfirmClick() {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(targetUrl));
					intent.setPackage(taobaoIntentPackage);
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}

	private void reload() {
		// Skips the load when the WebView already shows targetUrl, so a home-page link that is
		// targetUrl itself does not reload the page again.
		if (webView != null && (targetUrl != null && !targetUrl.equals(webView.getUrl()))) {
			webView.loadUrl(targetUrl);
		}
	}

	/**
	 * 判断是否为淘宝交易成功页面
	 */
	private boolean isTradeSuccess(String url) {
		Uri uri = Uri.parse(url);
		List<String> pathSegments = uri.getPathSegments();
		// getPathSegments() returns single segments without slashes, so tradeSuccessPath
		// ("//h5.m.taobao.com/trade/paySuccess") is matched against the whole url instead;
		// getHost() may be null for URLs without a host.
		return uri.getHost().contains("taobao.com") && url.contains(tradeSuccessPath);
	}

	private boolean isTaobaoHomePage(String url) {
		// && binds tighter than ||, so each half carries its own null check. The result is true
		// when the URL contains taobaoHomePath or the full taobaoClickUrl.
		return url != null && url.contains(taobaoHomePath) || url != null && url.contains(taobaoClickUrl);
	}
	private boolean isDownloadUrl(String url) {
		// "download" is matched anywhere and in any case, but ".apk" only at the very end and
		// case-sensitively, so "x.APK" is not caught.
		return !TextUtils.isEmpty(url) && (url.toLowerCase().contains("download") || url.endsWith(".apk"));
	}

	@Override
	public void onLogin() {

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns false, leaving the key to the activity, unless this is a back key-down and the
		// WebView has history. The matching key-up also returns false.
		if (!(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
				|| !webView.canGoBack())
			return false;

		webView.goBack();
		return true;
	}
}
