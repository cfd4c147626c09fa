/*
 * A settings row with a title, a description, a switch and an optional bottom divider, filled from
 * XML attributes and bound by ButterKnife. The three switch methods pass the status, the listener
 * and the value query straight to the inner SmSwitchView.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmSwitchView;

public class SmVoiceSettingItemLayout extends FrameLayout {

    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.desc_txt)
    TextView descTxt;
    @BindView(R.id.swicth_layout)
    SmSwitchView swicthLayout;
    @BindView(R.id.bottom_line)
    View bottomLine;

    public SmVoiceSettingItemLayout(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs once.
        this(context, null);
    }

    public SmVoiceSettingItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmVoiceSettingItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.sm_item_voice_setting,this,true);
        // Binding must follow inflation, since it looks up the views just added under this layout
        // and fills the annotated fields.
        ButterKnife.bind(this);
        // Attributes are read by index: 0 is the title, 1 the description, and 2 whether to show
        // the divider, which defaults to shown.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmVoiceSettingItemLayout);
        String title = typedArray.getString(0);
        String desc = typedArray.getString(1);
        boolean showBottomLine = typedArray.getBoolean(2,true);
        typedArray.recycle();

        titleTxt.setText(title);
        descTxt.setText(desc);

        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
    }

    public void setSwicthStatus(@SmSwitchView.SwitchStatu int status) {
        swicthLayout.setSwitch(status);
    }

    public void setSwicthStatusChangeListener(SmSwitchView.OnSwitchStatuChangeListener listener) {
        swicthLayout.setOnSwitchStatuChangeListener(listener);
    }

    public int getSwicthValue(){
        return swicthLayout.getSwitchValue();
    }

}
