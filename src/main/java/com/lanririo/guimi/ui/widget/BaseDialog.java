/*
 * Dialog base that keeps the creating Context for subclasses and uses the PromptDialog theme when
 * no theme is passed.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;

import com.lanririo.guimi.R;

public class BaseDialog extends Dialog {
	
	protected Context context;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public BaseDialog(Context context) {
		super(context, R.style.PromptDialog);
		this.context = context;
	}
}
