/*
 * Compound view with two lines of text. It inflates its own layout into itself, binds the two text
 * fields, and exposes setters that write straight to them.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class SmItemMyFragmentInviteView extends FrameLayout {
    @BindView(R.id.content_txt_1)
    TextView contentTxt1;
    @BindView(R.id.content_txt_2)
    TextView contentTxt2;

    /**
     * Both shorter constructors chain to the three-argument one, so init runs exactly once per
     * instance.
     */
    public SmItemMyFragmentInviteView(@NonNull Context context) {
        this(context, null);
    }

    public SmItemMyFragmentInviteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmItemMyFragmentInviteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching to this before binding is required, because ButterKnife.bind(this) searches
        // the inflated children for content_txt_1 and content_txt_2.
        LayoutInflater.from(getContext()).inflate(R.layout.sm_item_my_fragment_invite, this, true);

        ButterKnife.bind(this);
    }

    /**
     * The fields are bound in the constructor, so these setters can be used as soon as the view
     * exists.
     */
    public void setContentTxt1(CharSequence contentTxt1) {
        this.contentTxt1.setText(contentTxt1);
    }

    public void setContentTxt2(CharSequence contentTxt2) {
        this.contentTxt2.setText(contentTxt2);
    }
}
