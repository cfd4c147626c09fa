/*
 * An ImageView that, when constructed, prepares a selected and an unselected dot bitmap for a page
 * indicator, each decoded from a drawable and scaled to 7 dp square. It also records the dot size
 * and the screen width in pixels. All three constructors go through initView.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.ImageUtils;
import com.lanririo.guimi.util.Tools;

public class EmojiPageIndicator extends ImageView {

	private Context context;
	private Bitmap selectedBitmap;
	private Bitmap normalBitmap;
	
	private int screenWidth = 0;
	private int dotSize = 0;
	private int pageCount = 5;
	
	public EmojiPageIndicator(Context context) {
		super(context);
		initView(context);
	}

	public EmojiPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EmojiPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		Resources resources = getResources();
		selectedBitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.circle_select),
				Tools.dpToPx(context, 7), Tools.dpToPx(context,7));
		normalBitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.circle_normal),
				Tools.dpToPx(context,7), Tools.dpToPx(context,7));
		// The screen width is read from the default display's metrics, in pixels.
		DisplayMetrics outMetrics = new DisplayMetrics();  
		((WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
		.getMetrics(outMetrics);  
		// The same 7 dp size used for the bitmaps, converted to pixels.
		dotSize = Tools.dpToPx(context, 7);
		screenWidth = outMetrics.widthPixels;

	}
}
