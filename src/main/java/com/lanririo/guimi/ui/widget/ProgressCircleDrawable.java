/*
 * Draws a translucent white pie that grows clockwise from the top as the drawable's level rises
 * from 0 to 10000, and draws nothing at either end of that range.
 */
package com.lanririo.guimi.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class ProgressCircleDrawable extends Drawable{

	private static final String logTag = ProgressCircleDrawable.class.getSimpleName();
	
	private int radius = 100;
	private Paint paint;
	private int level;


	public ProgressCircleDrawable(){
		paint = new Paint();
		paint.setColor(Color.argb(200, 255, 255, 255));
	}
	
	@Override
	protected boolean onLevelChange(int level) {
		// Storing the level and invalidating makes the next draw show the new sweep.
		this.level = level;
		invalidateSelf();
		Log.i(logTag, "level = "+level);
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		if(level != 0 && level != 10000){
			Rect rect = getBounds();
			// Centers a square of side 2*radius in the bounds; for 300x300 bounds the inset is 50
			// on each side, leaving a 200x200 square.
			rect.inset((rect.width()-2*radius)/2, (rect.height()-2*radius)/2);
			
			RectF rectF = new RectF(rect);
			// Maps level 0..10000 to degrees; level 2500 gives 0.25*360 = 90, a quarter pie
			// starting at -90, the top.
			int sweepAngle = Math.round(level/10000f*360);
			Log.i(logTag, "sweepAngle" + sweepAngle);
			canvas.drawArc(rectF, -90, sweepAngle, true, paint);
		}
	}


	@Override
	public void setAlpha(int alpha) {
		
	}


	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}



	@Override
	public int getOpacity() {
		return 0;
	}
}
