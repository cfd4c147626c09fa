/*
 * A TextView that holds an Html.ImageGetter which turns image source names into drawable resources
 * drawn at half their natural size.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {
	@SuppressWarnings("unused")
	private Context context;

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EmojiTextView(Context context) {
		super(context);
		this.context = context;
	}

	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The source string is treated as a drawable resource name in the app's own package.
			int id = getResources().getIdentifier(source, "drawable",
					context.getPackageName());
			Drawable d = getResources().getDrawable(id);
			// The bounds are half the intrinsic size, so a 64×64 drawable is drawn at 32×32.
			d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 0.5),
					(int) (d.getIntrinsicHeight() * 0.5));
			return d;
		}
	};

}
