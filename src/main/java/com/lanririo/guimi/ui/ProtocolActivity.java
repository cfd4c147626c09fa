/*
 * Shows one of two bundled HTML pages from the app assets, full screen in a WebView, chosen by the
 * launching intent's action. The title bar's left button closes the activity.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.TitleBar;

/**
 * 使用WebView展示服务协议和相关条款
 *
 */
public class ProtocolActivity extends BaseActionBarActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar titleBar = getTitleBar();
		titleBar.display(2);
		titleBar.getLeftButton().setOnClickListener(this);
		
		String url = "";
		String action = getIntent().getAction();
		// Any other action, including none, shows the policy page. A null action is
		// treated as no action.
		if ("com.lanririo.guimi.sm.action.PROTOCOL_CLAUSE".equals(action)) {
		    url = "file:///android_asset/" + "clause.html";
			titleBar.getTitleText().setText(getString(R.string.clause));
		}else{
			url = "file:///android_asset/" + "policy.html";
			titleBar.getTitleText().setText(getString(R.string.policy));
		}
			
		// The WebView is created in code and set as the content view after the title bar has been
		// set up.
		WebView wb = new WebView(this);
		wb.loadUrl(url);
		super.setContentView(wb);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
