/*
 * Shows a label and a value as one reusable row, with the label taken from an XML attribute and
 * the value from setContent. init inflates item_group_attribute_layout into this view, binds its
 * two TextViews, then reads the label from the LayoutGroupAttributeLayout styleable.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class LayoutGroupAttributeLayout extends FrameLayout {

  @BindView(R.id.content_txt)
  TextView contentTxt;
  @BindView(R.id.desc_txt)
  TextView descTxt;

  public LayoutGroupAttributeLayout(@NonNull Context context) {
    this(context, null);
  }

  public LayoutGroupAttributeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LayoutGroupAttributeLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context,attrs);
  }

  private void init(Context context,AttributeSet attrs) {
    LayoutInflater.from(getContext()).inflate(R.layout.item_group_attribute_layout, this, true);
    ButterKnife.bind(this);

    // Index 0 is the first attribute declared in the styleable. When no label is set, getString
    // returns null and the label shows no text.
    TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.LayoutGroupAttributeLayout);
    String desc = typedArray.getString(0);
    // Recycled right after the read, since a TypedArray must not be used after recycle.
    typedArray.recycle();

    descTxt.setText(desc);
  }

  public void setContent(String content){
    contentTxt.setText(content);
  }
}
