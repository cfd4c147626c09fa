/*
 * Loading placeholder whose XML children are looked up after inflation. The on methods switch the
 * hint text and spinner between the refreshing, failed and empty states, or hide the whole view
 * when loading finishes. They rely on the child ids tv_hint and pb_progress and must be called
 * after onFinishInflate.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class LoadingEmpty extends RelativeLayout {


	private ImageView logoView;
	private ProgressBar progressBar;
	private TextView hintView;

	public LoadingEmpty(Context context) {
		super(context);
	}

	public LoadingEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingEmpty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hintView = (TextView) findViewById(R.id.tv_hint);
		logoView = (ImageView) findViewById(R.id.iv_logo);
		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
	}

	public void onFailed(){
		hintView.setText(R.string.click_to_refresh);
		progressBar.setVisibility(View.GONE);
	}

	public void onStart(){
		hintView.setText(R.string.refreshing);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void onFinish(){
		// Only hides the view. Nothing here shows it again, so a caller must set it VISIBLE before
		// reusing it.
		if (getVisibility()== View.VISIBLE){
			setVisibility(View.GONE);
		}
	}

	public void onDataEmpty(){
		hintView.setText(R.string.no_data);
		progressBar.setVisibility(View.GONE);
	}
}
