/*
 * Progress dialog that spins an image for as long as it is showing. It cannot be cancelled by an
 * outside touch, and it starts the rotation on show and stops it on dismiss.
 */
package com.lanririo.guimi.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.SdkUtils;

public class BeautyDialog extends BaseDialog {

	public BeautyDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_beauty_view);
		initView();
	}

	/**
	 * Must run before startAni, because the animator targets imageView. This holds because the
	 * first show() runs onCreate before it returns.
	 */
	void initView() {
		imageView = (ImageView) findViewById(R.id.beauty_view);
	}

	private ObjectAnimator rotateAnimator;
	ImageView imageView;

	/**
	 * One full turn every 800 ms at constant speed, repeated indefinitely.
	 */
	void getAni() {
		rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
		rotateAnimator.setDuration(800);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
	}

	void startAni() {
		// Built lazily and then reused across later shows.
		if (rotateAnimator == null) {
			getAni();
		}
		rotateAnimator.start();
	}

	void stopAni() {
		if (rotateAnimator != null && rotateAnimator.isRunning()) {
			// Pauses on API levels where hasKitKat holds and cancels on older ones.
			if (SdkUtils.hasKitKat()) {
				rotateAnimator.pause();
			} else {
				rotateAnimator.cancel();
			}
		}
	}

	@Override
	public void show() {
		super.show();
		startAni();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		stopAni();
	}
}
