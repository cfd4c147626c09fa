/*
 * Payment-option row that inflates its own layout, binds an image and a label, and fills both from
 * the SmItemPayWayView styleable attributes. The label read from XML is kept in text, so
 * disableClick can later build a dimmed label from it.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

public class SmItemPayWayView extends FrameLayout {
    @BindView(R.id.pay_img)
    ImageView img;
    @BindView(R.id.desc_txt)
    TextView descTxt;

    /**
     * Label taken from attribute index 1; it is null when that attribute is absent.
     */
    private String text;

    public SmItemPayWayView(@NonNull Context context) {
        this(context, null);
    }

    public SmItemPayWayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmItemPayWayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_item_pay, this, true);

        ButterKnife.bind(this);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmItemPayWayView);
        // Index 0 is the icon and index 1 is the label, matching the styleable's declared order.
        Drawable imgIcon = typedArray.getDrawable(0);
        text = typedArray.getString(1);
        typedArray.recycle();

        img.setImageDrawable(imgIcon);
        descTxt.setText(text);
    }

    /**
     * 禁用支付方式
     *
     * @param msg 提示文字
     */
    public void disableClick(String msg) {
        // The stored label is put in front of the pattern, and msg fills the %s inside the
        // parentheses. For example, label Card and msg 12.50 give Card(12.50, followed by the
        // fixed suffix and the closing parenthesis. A null label shows up as the word null at the
        // front.
        msg = String.format(text + "(%s，余额不足)", msg);
        descTxt.setText(msg);
        // Switches the label to a fixed color; the icon and any click handling are left unchanged
        // here.
        descTxt.setTextColor(Color.parseColor("#80333333"));
    }
}
