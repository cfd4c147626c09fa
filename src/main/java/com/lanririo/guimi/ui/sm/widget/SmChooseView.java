/*
 * A three-way exclusive choice built from three CheckBoxes. A click on any of them records a value
 * of 0, 1 or 2, leaves only the clicked box checked and notifies an optional listener. The value
 * starts at 2, and construction clicks the third box so the checked states match that value. No
 * listener can be set before that click, so no callback fires during construction.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;
import com.lanririo.guimi.SMDefine;

public class SmChooseView extends FrameLayout {
    @BindView(R.id.s_check_box)
    CheckBox sCheckBox;
    @BindView(R.id.m_check_box)
    CheckBox mCheckBox;
    @BindView(R.id.sm_check_box)
    CheckBox smCheckBox;

    /**
     * Holds 0 after the s box is clicked, 1 after the m box and 2 after the sm box.
     */
    @SMDefine.SmChooseItems
    private int currentValue = 2;

    private OnSMSelectedListener selectedListener;


    public SmChooseView(@NonNull Context context) {
        this(context, null);
    }

    public SmChooseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmChooseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_choose, this, true);
        ButterKnife.bind(this);
        // performClick runs the @OnClick handler wired up by bind, so this line has to follow
        // bind. It sets value 2 and leaves only the sm box checked, matching the field's initial
        // value.
        smCheckBox.performClick();
    }

    /**
     * Each case sets all three boxes explicitly because a CheckBox toggles itself on click. For
     * example, a second click on an already-checked m box first unchecks it, and this handler then
     * checks it again, so exactly one box stays checked.
     */
    @OnClick({R.id.s_check_box, R.id.m_check_box, R.id.sm_check_box})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sm_check_box:
                setCurrentValue(2);
                smCheckBox.setChecked(true);
                sCheckBox.setChecked(false);
                mCheckBox.setChecked(false);
                break;
            case R.id.s_check_box:
                setCurrentValue(0);
                sCheckBox.setChecked(true);
                mCheckBox.setChecked(false);
                smCheckBox.setChecked(false);
                break;
            case R.id.m_check_box:
                setCurrentValue(1);
                sCheckBox.setChecked(false);
                mCheckBox.setChecked(true);
                smCheckBox.setChecked(false);
                break;
        }
        // The listener is notified on every click, including a repeat click on the box that was
        // already chosen.
        if (selectedListener != null) {
            selectedListener.onSmSelected(getCurrentValue());
        }
    }

    private void setCurrentValue(@SMDefine.SmChooseItems int chooseValue) {
        currentValue = chooseValue;
    }

    public void setOnSMSelectedListener(OnSMSelectedListener listener) {
        selectedListener = listener;

    }

    /**
     * Returns the last clicked value, or 2 if only construction has run.
     */
    public int getCurrentValue() {
        return currentValue;
    }

    public interface OnSMSelectedListener {
        void onSmSelected(int currentValue);
    }
}
