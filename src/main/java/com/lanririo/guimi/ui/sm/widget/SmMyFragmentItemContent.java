/*
 * A row view that shows an icon and a title, both read from attributes of the
 * SmMyFragmentItemContent styleable when the view is built. Every constructor ends in init(),
 * which inflates and binds the layout, reads the two attributes and applies them. This class
 * offers no setter for either value.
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

public class SmMyFragmentItemContent extends FrameLayout {


    @BindView(R.id.icon_img)
    ImageView iconImg;
    @BindView(R.id.title)
    TextView titleTxt;

    public SmMyFragmentItemContent(@NonNull Context context) {
        this(context, null);
    }

    public SmMyFragmentItemContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmMyFragmentItemContent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.sm_item_my_fragment, this, true);
        ButterKnife.bind(this);

        // The styleable indices here must match its attribute order, with the icon first and the
        // title second, or the wrong value is read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmMyFragmentItemContent);

        // attribute index 0: icon, 1: title
        Drawable drawable = array.getDrawable(0);
        String title = array.getString(1);
        // The drawable and string that were read stay usable after recycle(), which only frees the
        // array itself.
        array.recycle();

        iconImg.setImageDrawable(drawable);
        titleTxt.setText(title);
    }
}
