/*
 * A labelled text input. The label and hint come from attributes of the SmPerfectInfoItem
 * styleable, and callers read the typed text through getInputText() or work on the EditText
 * directly. init() reads both attributes and recycles the array before it inflates and binds the
 * layout. It then hides the label entirely when its text is null or empty.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class SmPerfectInfoItem extends FrameLayout {
    @BindView(R.id.desc_txt)
    TextView descTxt;
    @BindView(R.id.input_edit_text)
    EditText inputEditText;

    public SmPerfectInfoItem(@NonNull Context context) {
        this(context, null);
    }

    public SmPerfectInfoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmPerfectInfoItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmPerfectInfoItem);
        // Index 0 is the label text and index 1 the hint; either is null when the attribute is not
        // set.
        String infoText = array.getString(0);
        String hintText = array.getString(1);
        array.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_perfect_info, this, true);
        ButterKnife.bind(this);
        // GONE rather than INVISIBLE, so an item without a label leaves no empty space for it.
        if(!TextUtils.isEmpty(infoText)) {
            descTxt.setVisibility(VISIBLE);
            descTxt.setText(infoText);
        }else {
            descTxt.setVisibility(GONE);
        }
        inputEditText.setHint(hintText);
    }


    /**
     * Reads the EditText on each call, so the result reflects every edit made since the view was
     * created.
     */
    public String getInputText() {
        return inputEditText.getText().toString();
    }

    public EditText getInputEditText() {
        return inputEditText;
    }
}
