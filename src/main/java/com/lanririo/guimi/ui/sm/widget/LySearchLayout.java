/*
 * Provides a search bar driven by two attributes of its styleable: a hint text and a flag that
 * chooses between an editable field and a read-only text. The hint is written to both views and
 * only one of them is visible, so the same layout serves as a real input or as a tappable
 * placeholder.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class LySearchLayout extends FrameLayout{

    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.content_edit)
    EditText contentEdit;

    public EditText getContentTxt(){
        return contentEdit;
    }
    public LySearchLayout(@NonNull Context context) {
        this(context,null);
    }

    public LySearchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LySearchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Reads the styleable by index: index 0 is the hint string and index 1 is the show-edit flag,
     * which defaults to true when it is absent.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LySearchLayout);
        String hint = typedArray.getString(0);
        boolean showEdit = typedArray.getBoolean(1,true);
        // The TypedArray is recycled before inflation, once both values have been copied out.
        typedArray.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.ly_layout_search,this,true);
        // Binding must follow inflation, because the bound views only exist after the layout has
        // been inflated into this view.
        ButterKnife.bind(this);
        contentEdit.setHint(hint);
        content.setText(hint);
        if(showEdit){
            contentEdit.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }else {
            contentEdit.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
    }
}
