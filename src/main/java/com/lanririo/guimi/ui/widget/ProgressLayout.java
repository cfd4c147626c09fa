/*
 * Overlay that switches between a spinning progress bar, a message, and a tappable background view
 * used to retry. Its three child views are found in onFinishInflate, so the layout must provide
 * them before any show method is called. Tapping the background view puts the layout back into
 * loading and then asks the refresh listener to reload, passing this layout.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class ProgressLayout extends RelativeLayout {
	private ProgressBar progressBar;
	private TextView progressText;
	private View progressView;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh(View v);
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
		progressText = (TextView) this.findViewById(R.id.progress_text);
		progressView = findViewById(R.id.progress_view);
		progressView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to loading before notifying, so the listener starts with the spinner
				// already shown.
				onloading();
				if (refreshListener != null)
					refreshListener.onRefresh(ProgressLayout.this);
			}
		});
	}

	/**
	 * 显示进度条
	 */
	public void onloading() {
		setVisibility(VISIBLE);
		progressBar.setVisibility(VISIBLE);
		progressText.setVisibility(GONE);
		progressView.setVisibility(GONE);
	}

	/**
	 * 显示消息，没有view背景
	 */
	public void onShowMessage(CharSequence text) {
		onShowMessage(0, text);
	}

	/**
	 * 显示消息，view可视化
	 */
	public void onShowMessage(int bg, CharSequence text) {
		setVisibility(VISIBLE);
		// A nonzero bg is a drawable resource shown behind the message and makes the tappable
		// refresh view visible; 0 hides that view, so the message cannot be tapped to reload.
		if (bg != 0) {
			progressView.setVisibility(VISIBLE);
			progressView.setBackgroundResource(bg);
		} else {
			progressView.setVisibility(GONE);
		}
		progressBar.setVisibility(GONE);

		progressText.setVisibility(VISIBLE);
		progressText.setText(text);
	}

	/**
	 * Hides the whole layout; the child views keep their last visibility for the next show.
	 */
	public void onHide() {
		setVisibility(GONE);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

}
