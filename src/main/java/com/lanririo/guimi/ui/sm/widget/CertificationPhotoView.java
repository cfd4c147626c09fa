/*
 * Draws a Drawee image view that always measures itself as a square, with a side derived from the
 * screen width and not from the size its parent offers, so three such cells fill a row with a
 * fixed 58dp of spacing.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;

public class CertificationPhotoView extends XAADraweeView {
    public CertificationPhotoView(Context context) {
        super(context);
    }

    public CertificationPhotoView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public CertificationPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CertificationPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square cell: a third of the screen width minus 58dp of spacing
        int width= (int) ((Tools.getScreenSize(getContext()).x- Tools.dpToPx(getContext(),58f))/3f);
        // Both dimensions get the same EXACTLY spec, so the view is square; for example, if 58dp
        // is 174px on a 1080px-wide screen, each side is (1080-174)/3 = 302px.
        int measureSpec=View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }
}
