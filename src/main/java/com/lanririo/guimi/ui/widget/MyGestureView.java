/*
 * Plain gesture overlay with only the Context constructor, for creation in code.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.gesture.GestureOverlayView;

public class MyGestureView extends GestureOverlayView {

	public MyGestureView(Context context) {
		super(context);
	}

}
