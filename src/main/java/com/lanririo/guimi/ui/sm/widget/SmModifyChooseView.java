/*
 * Shows three check boxes, each with a text label, as a single-choice selector with positions 0, 1
 * and 2. init() inflates the layout, binds the views and fills two parallel lists in the same
 * order. A click on a box maps its id to a position and passes that position to setCurrentTag(),
 * which notifies the listener and then restyles every box and label. The listener hears only
 * selections made after it is set.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换不同的模式布局
 */

public class SmModifyChooseView extends FrameLayout {

    @BindView(R.id.s_check_box)
    CheckBox sCheckBox;


    @BindView(R.id.m_check_box)
    CheckBox mCheckBox;

    @BindView(R.id.sm_check_box)
    CheckBox smCheckBox;
    /**
     * Position last passed to setCurrentTag(); it is 0 until then.
     */
    private int currentTag;

    /**
     * Index i in checkBoxes and index i in tagTexts belong to the same option, so setCurrentTag()
     * depends on both lists being filled in the same order.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    @BindView(R.id.s_txt)
    TextView sTxt;

    @BindView(R.id.m_txt)
    TextView mTxt;

    @BindView(R.id.sm_txt)
    TextView smTxt;
    private List<TextView> tagTexts = new ArrayList<>();

    public SmModifyChooseView(@NonNull Context context) {
        this(context, null);
    }

    public SmModifyChooseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmModifyChooseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is attached to this view so that ButterKnife.bind(this) can find the child
        // views. The lists are filled only after binding because the fields are null before it.
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_modify_choose, this, true);
        ButterKnife.bind(this);
        checkBoxes.add(sCheckBox);
        checkBoxes.add(mCheckBox);
        checkBoxes.add(smCheckBox);
        tagTexts.add(sTxt);
        tagTexts.add(mTxt);
        tagTexts.add(smTxt);
    }

    @OnClick({R.id.s_check_box, R.id.m_check_box, R.id.sm_check_box})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.s_check_box:
                setCurrentTag(0);
                break;
            case R.id.m_check_box:
                setCurrentTag(1);
                break;
            case R.id.sm_check_box:
                setCurrentTag(2);
                break;
        }
    }


    /**
     * Stores the position and notifies the listener before restyling. It then checks only the box
     * at that index and unchecks the rest, so clicking a box that is already checked leaves it
     * checked. The selected label gets the opaque color and the others the same color at lower
     * alpha. A value outside 0 to 2 unchecks every box and dims every label, but the listener
     * still receives it.
     */
    public void setCurrentTag(int currentTag) {
        this.currentTag = currentTag;
        if(itemChangeListener != null) {
            itemChangeListener.onItemChange(this.currentTag);
        }
        for (int i = 0; i < checkBoxes.size(); i++) {
            if(currentTag == i) {
                checkBoxes.get(i).setChecked(true);
                tagTexts.get(i).setTextColor(Color.parseColor("#FF151628"));
            }else {
                checkBoxes.get(i).setChecked(false);
                tagTexts.get(i).setTextColor(Color.parseColor("#80151628"));
            }
        }
    }


    public interface OnItemChangeListener {
        void onItemChange(int position);
    }

    /**
     * Optional; while it is null, selections still restyle the views but nothing is notified.
     */
    private OnItemChangeListener itemChangeListener;

    public void setItemChangeListener(OnItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }
}
