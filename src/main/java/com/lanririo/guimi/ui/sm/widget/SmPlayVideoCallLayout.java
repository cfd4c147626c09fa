/*
 * Shows a call button made of an image and a description text. The image comes from a styled
 * attribute in XML, and the text is set at run time through setDesc. The layout is inflated and
 * bound before the attributes are read, because the drawable goes into the bound ImageView.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

/**
 * 备注：用于展示呼叫直播间的按钮控件
 */

public class SmPlayVideoCallLayout extends FrameLayout {

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.desc_txt)
    TextView descTxt;

    public SmPlayVideoCallLayout(@NonNull Context context) {
        this(context,null);
    }

    public SmPlayVideoCallLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SmPlayVideoCallLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.sm_layout_play_video_call,this,true);
        ButterKnife.bind(this);

        // Index 0 is the first attribute in the SmPlayVideoCallLayout styleable.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmPlayVideoCallLayout);
        // If that attribute is not set in XML, drawable is null and the image stays empty.
        Drawable drawable = array.getDrawable(0);
        // The drawable is read before recycle, because the TypedArray must not be used after it is
        // recycled.
        array.recycle();

        img.setImageDrawable(drawable);

    }

    public void setDesc(String desc){
        descTxt.setText(desc);
    }
}
