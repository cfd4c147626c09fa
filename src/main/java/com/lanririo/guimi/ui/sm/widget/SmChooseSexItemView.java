/*
 * A selectable item that pairs a CheckBox button image with a text label, configured from five
 * styled attributes. doSelected and doNormal keep the selected flag, the checkbox state and the
 * label color in step. isClick reports the flag. The flag changes only through those two methods.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class SmChooseSexItemView extends FrameLayout {
    @BindView(R.id.img)
    CheckBox img;
    @BindView(R.id.sex_txt)
    TextView sexTxt;

    /**
     * Mirrors the state last set by doSelected or doNormal.
     */
    private boolean selected;

    private int selectedColor;
    private int normalColor;

    public SmChooseSexItemView(@NonNull Context context) {
        this(context, null);
    }

    public SmChooseSexItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmChooseSexItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.sm_item_choose_sex, this, true);
        ButterKnife.bind(this);
        // The indices differ from the read order: 0 is the icon, 1 the selected color, 2 the
        // normal color, 3 the starting state and 4 the label. Both colors default to 0 when the
        // attribute is missing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmChooseSexItemView);
        Drawable drawable = typedArray.getDrawable(0);
        selectedColor = typedArray.getColor(1, 0);
        normalColor = typedArray.getColor(2, 0);
        String text = typedArray.getString(4);
        selected = typedArray.getBoolean(3, false);
        typedArray.recycle();
        sexTxt.setText(text);
        // The starting state goes through doSelected or doNormal, so the label color is right from
        // the first draw.
        if (selected) {
            doSelected();
        } else {
            doNormal();
        }
        // The button drawable is applied after the state has been set. A missing attribute passes
        // null here.
        img.setButtonDrawable(drawable);

    }


    public void doSelected() {
        selected = true;
        img.setChecked(true);
        sexTxt.setTextColor(selectedColor);
    }

    public void doNormal() {
        selected = false;
        img.setChecked(false);
        sexTxt.setTextColor(normalColor);
    }

    /**
     * Returns the selected flag, not any click event.
     */
    public boolean isClick() {
        return selected;
    }


}
