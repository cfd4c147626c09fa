/*
 * Draws an image through XAADraweeView and then paints a 2 dp circular border over it, centred in
 * the view, in a fixed colour.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;

public class GroupTicketPhotoView extends XAADraweeView {

  private Paint borderPaint;

  public GroupTicketPhotoView(Context context) {
    this(context, null);
  }

  public GroupTicketPhotoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(Tools.dpToPx(getContext(),2));
    borderPaint.setColor(Color.parseColor("#FFFF8C31"));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The radius is half the width minus 2 dp, and the stroke is centred on the circle, so the
    // border stays inside the view. With 2 dp at 6 px and a width of 100 px, the radius is 44 and
    // the stroke runs from 41 to 47 px, within the 50 px half-width. Height sets only the centre,
    // so on a non-square view the circle is sized by the width.
    canvas.drawCircle(getWidth() / 2f,getHeight() / 2f,getWidth() / 2f - Tools.dpToPx(getContext(),2),borderPaint);
  }
}
