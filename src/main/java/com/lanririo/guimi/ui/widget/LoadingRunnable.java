/*
 * Sets the footer's label to text and shows its progress bar, reading the footer's package-private
 * views directly; both fields must be set before run.
 */
package com.lanririo.guimi.ui.widget;

import android.view.View;

class LoadingRunnable implements Runnable {
	
	String text;
	FooterView footerView;

	@Override
	public void run() {
		footerView.loadText.setText(text);
		footerView.progressBar.setVisibility(View.VISIBLE);
	}

}
