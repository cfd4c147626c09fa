/*
 * RelativeLayout that calls an OnSizeChangedListener after every layout pass and can estimate the
 * height of whatever covers the bottom of the window, such as the soft keyboard. getKeyboardHeight
 * subtracts the status bar, the bottom stable inset and the visible window frame from the root
 * view's height.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanririo.guimi.util.DeviceUtils;
import com.lanririo.guimi.util.Tools;

import java.lang.reflect.Field;

public class ObservableRelativeLayout extends RelativeLayout {

	private Rect visibleFrame = new Rect();
	private int[] tempInsets = new int[4];
	private OnSizeChangedListener sizeChangedListener;

	public ObservableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged();
		}
	}

	/**
	 * Root 1920, status bar 60, inset 0 and a visible frame of 1100 give 760; the status bar
	 * counts only when the visible frame's top is not 0.
	 */
	public int getKeyboardHeight() {
		View rootView = getRootView();
		getWindowVisibleDisplayFrame(visibleFrame);
		int statusBarHeight = visibleFrame.top != 0 ? Tools.statusBarHeight
				: 0;

		int visibleFrameH = (visibleFrame.bottom - visibleFrame.top);

		int inset = 0;
		inset = getViewInset(rootView);

		return rootView.getHeight() - statusBarHeight - inset - visibleFrameH;
	}

	/**
	 * Reads mStableInsets.bottom from the view's mAttachInfo by reflection; returns 0 for a null
	 * view, below Lollipop, on devices DeviceUtils.isMeizu reports, for an unattached view, or
	 * when any reflective step throws.
	 */
	public static int getViewInset(View view) {
		if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
				|| DeviceUtils.isMeizu()) {
			return 0;
		}
		try {
			Field attachInfoField = View.class
					.getDeclaredField("mAttachInfo");
			attachInfoField.setAccessible(true);
			Object attachInfo = attachInfoField.get(view);
			if (attachInfo != null) {
				Field stableInsetsField = attachInfo.getClass()
						.getDeclaredField("mStableInsets");
				stableInsetsField.setAccessible(true);
				return ((Rect)stableInsetsField.get(attachInfo)).bottom;
			}


		} catch (Exception e) {
		}
		return 0;
	}


	public interface OnSizeChangedListener {

		public void onSizeChanged();
	}

	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		this.sizeChangedListener = onSizeChangedListener;
	}
}
