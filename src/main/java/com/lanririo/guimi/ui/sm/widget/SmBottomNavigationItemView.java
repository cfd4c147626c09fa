/*
 * One bottom navigation item, made of a CheckBox whose background is an icon, a gradient-colored
 * label and a small indicator view. Five styled attributes are read at construction to set the
 * icon, the label and the starting state. After that, handleSelected and handleNormal flip the
 * checkbox and recolor the label with fixed colors. showRedPoint and hideRedPoint toggle the
 * indicator.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class SmBottomNavigationItemView extends FrameLayout {

    @BindView(R.id.img_view)
    CheckBox imgView;
    @BindView(R.id.desc_txt)
    SmGradientColorTextView descTxt;
    @BindView(R.id.rec_circle_view)
    View recCircleView;
    private int selectedColor;
    private int normalColor;


    public SmBottomNavigationItemView(@NonNull Context context) {
        this(context, null);
    }

    public SmBottomNavigationItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmBottomNavigationItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Unlike the sibling views here, this class reads and recycles its attributes before
        // inflating, holding the values in locals until the children exist. Index 2 yields null
        // when no icon is set, and that null then clears the checkbox background.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmBottomNavigationItemView);
        selectedColor = ta.getColor(1, Color.BLUE);
        normalColor = ta.getColor(0, Color.WHITE);
        Drawable navigationIcon = ta.getDrawable(2);
        String name = ta.getString(3);
        // Index 4 picks the starting state. It defaults to false, which gives the normal look.
        boolean selected = ta.getBoolean(4, false);
        ta.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.sm_item_bottom_navigation_view, this, true);

        ButterKnife.bind(this);
        imgView.setBackground(navigationIcon);
        descTxt.setText(name);
        // The initial state goes through the same two methods used for later changes, so the item
        // looks the same whether its state was set at construction or at runtime.
        if (selected) {
            handleSelected();
        } else {
            handleNormal();
        }

    }


    /**
     * requestLayout follows setChecked so the item is measured again after its checked state
     * changes.
     */
    public void handleSelected() {
        imgView.setChecked(true);
        requestLayout();
        // The selected and normal states differ only in the checked flag and the two colors passed
        // to the label. Normal passes the same color as both start and end.
        descTxt.setStartAndEndColor(Color.parseColor("#FFFFCC00"), Color.parseColor("#FFFF9100"));
    }

    public void handleNormal() {
        imgView.setChecked(false);
        requestLayout();
        descTxt.setStartAndEndColor(Color.parseColor("#99FFFFFF"), Color.parseColor("#99FFFFFF"));

    }

    public void showRedPoint() {
        recCircleView.setVisibility(VISIBLE);
    }


    public void hideRedPoint() {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so the item does
        // not shift when the indicator toggles.
        recCircleView.setVisibility(INVISIBLE);
    }
}
