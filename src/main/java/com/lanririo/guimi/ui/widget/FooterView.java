/*
 * Footer row that switches between a loading state, with a visible progress bar and a fixed tip
 * text, and a finished state that hides the bar and shows a given message. Both methods may be
 * called from any thread. On the main thread they update the views directly; otherwise they post
 * the same update to the view's message queue.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;

public class FooterView extends LinearLayout {

	ProgressBar progressBar;
	TextView loadText;

	public FooterView(Context context) {
		super(context);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The children are looked up after inflation, so this view must come from a layout holding
		// iv_progress and bt_load before startLoading or stopLoading is called.
		progressBar = (ProgressBar)findViewById(R.id.iv_progress);
		loadText = (TextView)findViewById(R.id.bt_load);
	}
	
	public void startLoading() {
		if(Looper.myLooper()==Looper.getMainLooper()) {
			loadText.setText(Define.defineTipsThree);
			progressBar.setVisibility(View.VISIBLE);
			return;
		}
		post(new Runnable() {

			@Override
			public void run() {
				loadText.setText(Define.defineTipsThree);
				progressBar.setVisibility(View.VISIBLE);
			}
			
		});
		
	}
	
	public void stopLoading(final String text) {
		if(Looper.myLooper()==Looper.getMainLooper()) {
			progressBar.setVisibility(View.GONE);
			loadText.setText(text);
			return;
		}
		
		post(new Runnable(){

			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				loadText.setText(text);
			}

		});
		
	}

}
