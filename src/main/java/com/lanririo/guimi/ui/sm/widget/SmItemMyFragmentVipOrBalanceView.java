/*
 * Card-like item that inflates its own layout, then binds an icon, a title, a description and the
 * root container. It fills the background, icon and description from attributes of the
 * SmItemMyFragmentVipOrBalanceView styleable. The title has no attribute and is set only through
 * setTitle. setDesc replaces the description that was read from XML.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class SmItemMyFragmentVipOrBalanceView extends FrameLayout {
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.desc_txt)
    TextView descTxt;
    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;

    public SmItemMyFragmentVipOrBalanceView(@NonNull Context context) {
        this(context, null);
    }

    public SmItemMyFragmentVipOrBalanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmItemMyFragmentVipOrBalanceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the attributes are read once per instance.
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_item_my_fragment_vip_banlance, this, true);

        // Binding must come before the attribute step, which writes into rootLayout, descTxt and
        // imgView.
        ButterKnife.bind(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmItemMyFragmentVipOrBalanceView);
        // Values are read by index in the styleable's declared order: 0 is the background, 1 the
        // icon and 2 the description. An attribute that is absent gives null.
        Drawable backgroundIcon = typedArray.getDrawable(0);
        Drawable imgIcon = typedArray.getDrawable(1);
        String description = typedArray.getString(2);
        // The TypedArray is recycled as soon as the three values are copied out, before any of
        // them are applied.
        typedArray.recycle();

        // If the background attribute is missing, the null drawable leaves the root layout with no
        // background.
        rootLayout.setBackground(backgroundIcon);

        descTxt.setText(description);
        imgView.setImageDrawable(imgIcon);
    }

    public void setTitle(String title) {
        titleTxt.setText(title);
    }

    public void setDesc(String desc) {
        descTxt.setText(desc);
    }
}
