/*
 * A toolbar built as a FrameLayout that inflates its own layout holding a back image, a title and
 * a right-hand text. Callers set the title and right-hand text through methods. They attach their
 * own click handling to the views returned by getLeftView and getRightView.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class SmBaseToolBar extends FrameLayout {

    @BindView(R.id.sm_back_img)
    ImageView smBackImg;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.right_txt)
    TextView rightTxt;

    public SmBaseToolBar(@NonNull Context context) {
        this(context, null);
    }

    public SmBaseToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmBaseToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor path reaches init, so the three child views are bound before any
        // public method can run.
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_tool_bar, this, true);
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        titleTxt.setText(title);
    }

    /**
     * 设置menu文字
     *
     * @param menuTxt
     */
    public TextView setMenuText(String menuTxt) {
        // This forces the right text VISIBLE on every call, even for an empty string. The returned
        // TextView is the same object that getRightView returns.
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText(menuTxt);
        return rightTxt;
    }

    /**
     * Exposes the back image as a plain View. This class sets no click handler on it.
     */
    public View getLeftView(){
        return smBackImg;
    }

    public View getRightView(){
        return rightTxt;
    }
}
