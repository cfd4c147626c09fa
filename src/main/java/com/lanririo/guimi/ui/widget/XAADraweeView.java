/*
 * Draws the Fresco image and, when the VIP or expired flag is set, adds a badge bitmap on top of
 * it. The badge centre sits half the content width from the content centre, along a 45 degree line
 * toward the lower-right. Constructors that take attributes read two booleans. Either one installs
 * a default-avatar hierarchy, and the second one also loads the logged-in account's avatar URL and
 * VIP state. onDraw builds the badge bitmap, its rectangles and the paint lazily through initData,
 * so the setters only need to change a flag and call invalidate.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;

public class XAADraweeView extends SimpleDraweeView {

    private Bitmap vipBitmap;
    private Rect srcRect;
    private RectF destRect;
    private Paint paint;
    private int contentWidth,contentHeight;
    private boolean avatarEnabled;
    private boolean loginAvatar;
    private boolean vipAvatar;
    private boolean vipExpired;
    private ColorMatrixColorFilter colorFilter;
    private ColorMatrix colorMatrix;
    boolean flag = false;

    /**
     * This flag takes precedence over vipExpired in onDraw; invalidate schedules the redraw that
     * adds or removes the badge.
     */
    public void setVipAvatar(boolean vipAvatar) {
        this.vipAvatar = vipAvatar;
        invalidate();
    }

    /**
     * Only produces the greyed badge while vipAvatar is false, because onDraw checks vipAvatar
     * first.
     */
    public void setVipExpired(boolean vipExpired) {
        this.vipExpired = vipExpired;
        invalidate();
    }

    public XAADraweeView(Context context) {
        this(context, null, 0);
    }

    public XAADraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XAADraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * This constructor does not call init, so no attributes are read and the default-avatar
     * hierarchy is not installed.
     */
    public XAADraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    private void init(Context context, AttributeSet attrs){
        // Indices 0 and 1 index the XAADraweeView styleable array positionally, so the declared
        // attribute order decides which flag each value sets.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.XAADraweeView);
        avatarEnabled = typedArray.getBoolean(0,false);
        loginAvatar = typedArray.getBoolean(1,false);
        typedArray.recycle();
        if(avatarEnabled || loginAvatar){
            setHierarchy(FrescoUtils.createHierarchy(getResources(),R.drawable.default_avatar));
        }
        if(loginAvatar){
            // An empty avatar URL leaves the default-avatar placeholder showing; both VIP flags
            // are still derived from the same getIsVip value.
            AccountInfo info = AccountHandler.getInstance().getLoginUser();
            if(!TextUtils.isEmpty(info.getAvartarUrl())){
                setImageURI(Uri.parse(info.getAvartarUrl()));
            }
            setVipAvatar(SmCertificationUtil.isUerInfoVip(info.getIsVip()));
            setVipExpired(SmCertificationUtil.isUserSmVipExpired(info.getIsVip()));
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the badge after super.onDraw puts it over the image.
        super.onDraw(canvas);
        if(vipAvatar){
            initData();
            paint.setColorFilter(null);
            drawVipImg(canvas);
        }else if(vipExpired){
            initData();
            // The saturation filter is set on the shared paint for expired draws and cleared
            // again for current VIP draws.
            if(colorMatrix==null){
                // grey out the badge for an expired membership
                colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                colorFilter=new ColorMatrixColorFilter(colorMatrix);
            }
            paint.setColorFilter(colorFilter);
            drawVipImg(canvas);
        }
    }


    /**
     * Moves the origin to the content centre, rotates 45 degrees, steps canvasW along the rotated
     * x axis, and rotates back so the bitmap stays upright. Example: contentWidth 100 puts the
     * badge centre about 35.4 px right of and 35.4 px below the centre. save and restore keep
     * these transforms out of later drawing.
     */
    private void drawVipImg(Canvas canvas) {
        int canvasW = contentWidth / 2;
        float rotate = 45f;
        canvas.save();
        canvas.translate(contentWidth / 2f, contentHeight / 2f);
        canvas.rotate(rotate);
        canvas.translate(canvasW, 0);
        canvas.rotate(-rotate);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // destRect is centred on the origin, so the badge centre lands exactly on the translated
        // point.
        canvas.drawBitmap(vipBitmap,srcRect,destRect,paint);
        canvas.restore();
    }

    private void initData(){
        // The content size is recomputed on every draw, but the objects below are built once and
        // cached. destRect therefore keeps the radius from the first draw even if the padding
        // changes later.
        contentWidth = getMeasuredWidth()-getPaddingStart()-getPaddingEnd();
        contentHeight = getMeasuredHeight()-getPaddingBottom()-getPaddingTop();

        if(vipBitmap==null){
            vipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sm_ic_vip);
        }
        if(srcRect==null){
            srcRect = new Rect(0,0,vipBitmap.getWidth(),vipBitmap.getHeight());
        }
        if(destRect==null){
            // Example: end padding 20 px and 1 dp = 3 px gives w = 17, a 34 by 34 px badge.
            float w = (float) calculateRadiu();
            destRect = new RectF(-w,-w,w,w);
        }
        if(paint==null){
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
    }
    /**
     * The radius is the end padding minus 1 dp, which sizes the badge from the padding rather than
     * from the image.
     */
    private double calculateRadiu(){
        return (getPaddingEnd()-Tools.dpToPx(getContext(), 1));
    }
}
