/*
 * Shows a help page in a WebView with a progress bar. The page address comes from getHelpUrl.
 * Links with one custom prefix are kept out of the WebView and open a chat screen instead. The
 * back key steps through the WebView's history, and the host activity's shared title bar is set up
 * again each time this fragment becomes visible.
 */
package com.lanririo.guimi.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.BaseActionBarActivity;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.UrlChat;
import com.lanririo.guimi.vo.Userinfo;

@SuppressLint("SetJavaScriptEnabled")
public class HelpFragment extends BaseFragment implements  View.OnKeyListener  {
    private ProgressBar progressBar;
    private WebView webView;
	private WebViewClient webViewClient;
	private WebChromeClient webChromeClient;
	private TitleBar titleBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_web, null);
		
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        webView = (WebView) v.findViewById(R.id.web_view);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        ws.setSupportZoom(true);
        ws.setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE set, every load of the help page is fetched
        // from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		// Returning true stops the WebView from loading the link; links with the prefix go to
		// phraseDataAndHandle, and all others fall to the default, which lets the WebView load
		// them itself.
		webViewClient = new WebViewClient(){
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        boolean result=false;
		        // 拦截url
		        if(url.startsWith("aifunsaiai")){
		        	 result =true;
		        	 phraseDataAndHandle(url);
		        }else {
		            result = super.shouldOverrideUrlLoading(view, url);
		        }
		        return result;
		    }
			public void onPageFinished(WebView dw, String url) {
				super.onPageFinished(dw, url);
				// The 200 ms delay leaves the full bar on screen briefly before it is cleared.
				progressBar.postDelayed(new Runnable() {
				      public void run() {
				    	  progressBar.setProgress(0);
				      }
				 }, 200);
			}
		};
		webChromeClient = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			      super.onProgressChanged(view, newProgress);
			      // newProgress runs from 0 to 100 and is mirrored straight onto the bar.
			      progressBar.setProgress(newProgress);
			}
		};
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
    	webView.setOnKeyListener(this);
    	webView.loadUrl(getHelpUrl());
		
		// The title bar belongs to the host activity, so the host must be a BaseActionBarActivity,
		// and titleBar must be set before initActionBar runs.
		titleBar = ((BaseActionBarActivity) getActivity()).getTitleBar();
		initActionBar();
		return v;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title bar is shared with the activity, so it is reset whenever this fragment is
		// shown again.
		if(!hidden){
			initActionBar();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!isHidden()){
			initActionBar();
		}
	}
	
	/**
	 * Display mode 1 with an empty right text and no right-button listener, so a click handler
	 * left by an earlier screen no longer fires.
	 */
	void initActionBar(){
		titleBar.display(1);
		titleBar.getRightIcon().setVisibility(View.GONE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("");
		titleBar.getTitleText().setText(getResources().getString(R.string.help));
		titleBar.getRightButton().setOnClickListener(null);
	}
	
	
	/**
	 * A stored "help_url" is treated as a path under Define.apiBaseUrl, so "/help" gives
	 * apiBaseUrl + "/help"; an empty or missing value falls back to Define.helpUrl.
	 */
	String getHelpUrl(){
		String helpUrl = PrefUtils.getString("help_url", "");
		if(TextUtils.isEmpty(helpUrl)){
			helpUrl = Define.helpUrl;
		}else{
			helpUrl = Define.apiBaseUrl + helpUrl;
		}
		return helpUrl;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		  // Back is consumed only on key-down and only while the WebView has history; otherwise
		  // false is returned so the activity handles back as usual.
		  if (event.getAction() == KeyEvent.ACTION_DOWN) {
		        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
		        	webView.goBack();
		            return true;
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
		// The null check covers a destroy that comes before onCreateView has created the WebView.
		if(webView!=null){
			webView.destroy();
		}
	}
	
	/**跳转链接处理*/
	private void phraseDataAndHandle(String url){
    	// If UrlChat.phraseChatUrl returns null, no screen is started; otherwise a fresh Userinfo
    	// holding only the parsed number is passed under the Userinfo simple class name key.
    	Intent mIntent =new Intent(getActivity(), ChatActivity.class);
		Bundle mBundle =new Bundle();
		Userinfo userInfo = new Userinfo();
		UrlChat urlChat = UrlChat.phraseChatUrl(url);
		if(urlChat!=null){
			userInfo.setAiaiNum(urlChat.getAiaiNum());
			mBundle.putParcelable(Userinfo.class.getSimpleName(), userInfo);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
    	
    }
}
