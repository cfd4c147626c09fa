/*
 * Two-button dialog whose labels and DialogInterface listeners can be set before or after it is
 * created. Values set early sit in fields and are applied when onCreate inflates the layout;
 * setPositiveButton and setNegativeButton also update the visible text if onCreate has already
 * run. Neither click handler dismisses the dialog. Builder gathers the same four values and passes
 * them to a new dialog through the setters.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class OkCancelDialog extends BaseDialog {

	private TextView okButton;
	private TextView cancelButton;
	private CharSequence positiveText;
	private android.content.DialogInterface.OnClickListener positiveListener;
	private CharSequence negativeText;
	private android.content.DialogInterface.OnClickListener negativeListener;

	public OkCancelDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ok_cancel);
		okButton = (TextView) findViewById(R.id.ok);
		cancelButton = (TextView) findViewById(R.id.cancel);

		// Text never set is null here, which TextView shows as empty.
		okButton.setText(positiveText);
		cancelButton.setText(negativeText);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					// which is 0 for ok and 1 for cancel, not the DialogInterface BUTTON_POSITIVE
					// or BUTTON_NEGATIVE constants.
					positiveListener.onClick(OkCancelDialog.this, 0);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (negativeListener != null) {
					negativeListener.onClick(OkCancelDialog.this, 1);
				}
			}
		});

	}

	/**
	 * Stores the text only; after onCreate the button keeps its old label, while setPositiveButton
	 * also updates it.
	 */
	public void setPositiveString(CharSequence positiveText) {
		this.positiveText = positiveText;
	}

	public void setNegativeString(CharSequence negativeText) {
		this.negativeText = negativeText;
	}


	public void setPositiveListener(android.content.DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(android.content.DialogInterface.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	public void setPositiveButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		// okButton stays null until onCreate, which will apply the stored text.
		if (okButton != null) {
			okButton.setText(positiveText);
		}
	}

	public void setNegativeButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		if (cancelButton != null) {
			cancelButton.setText(negativeText);
		}
	}

	public static class Builder {
		private CharSequence positiveText;
		private android.content.DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private android.content.DialogInterface.OnClickListener negativeListener;

		public Builder positive(String text) {
			this.positiveText = text;
			return this;
		}

		public Builder negative(String text) {
			this.negativeText = text;
			return this;
		}

		public Builder positiveListener(android.content.DialogInterface.OnClickListener listener) {
			positiveListener = listener;
			return this;
		}

		public Builder negativeListener(android.content.DialogInterface.OnClickListener listener) {
			negativeListener = listener;
			return this;
		}

		/**
		 * Each call makes a fresh dialog; show() is still needed for onCreate to run and the
		 * buttons to appear.
		 */
		public OkCancelDialog build(Context context) {
			OkCancelDialog dialog = new OkCancelDialog(context);
			dialog.setNegativeString(negativeText);
			dialog.setPositiveString(positiveText);
			
			dialog.setNegativeListener(negativeListener);
			dialog.setPositiveListener(positiveListener);
			
			
			return dialog;
		}

	}
}
