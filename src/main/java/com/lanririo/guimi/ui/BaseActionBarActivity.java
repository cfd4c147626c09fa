/*
 * Gives subclasses a TitleBar above a FrameLayout. Any layout a subclass sets is inflated into
 * that frame instead of replacing the window content.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.TitleBar;

public class BaseActionBarActivity extends BaseActivity {

	private TitleBar titleBar;
	private FrameLayout contentLayout;

	public TitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_action_bar);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		contentLayout = (FrameLayout) findViewById(R.id.content_layout);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Only the base layout goes to the real setContentView. Any other id is inflated into
		// contentLayout, which exists only after this class's onCreate has run, so subclasses must
		// call super.onCreate before setContentView.
		if(layoutResID == R.layout.base_activity_action_bar){
			super.setContentView(layoutResID);
			return;
		}
		LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
	}

}
