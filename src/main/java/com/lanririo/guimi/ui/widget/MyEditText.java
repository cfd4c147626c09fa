package com.lanririo.guimi.ui.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanririo.guimi.ui.PostNewsGridActivity;

public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int maxLength = 200;

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTextContextMenuItem(int id) {
		ClipboardManager clipboard = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// If the paste would pass 200 characters, the full clip is kept in PostNewsGridActivity.clipboardText and
		// the clipboard itself is overwritten with a shorter prefix. With 190 typed and a
		// 20-character clip, 9 characters remain.
		if (id == android.R.id.paste) {
			CharSequence clip = clipboard.getText();
			if (clip != null && clip.length() > 0) {
				int length = this.getText().toString().length();
				if (clip.length() + length > maxLength) {
					PostNewsGridActivity.clipboardText = clip.toString();
					clipboard.setText(clip
							.subSequence((0), Math.max(0, maxLength - length - 1)));
				}
			}
		}
		return super.onTextContextMenuItem(id);
	}
}
