/*
 * Shows a labelled row whose value is either text or an image. The description and the choice
 * between text and image come from XML attributes read once at construction, and setContentStr or
 * setImgUrl fill the value afterwards. Only the view chosen at construction is visible, so calling
 * the setter for the other one changes a hidden view.
 */
package com.lanririo.guimi.ui.sm.widget;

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
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.sm.SmFrescoUtil;

public class LyGroupItemInfoLayout extends FrameLayout {
    @BindView(R.id.desc_txt)
    TextView descTxt;
    @BindView(R.id.content_txt)
    TextView contentTxt;
    @BindView(R.id.image_view)
    XAADraweeView imageView;

    public LyGroupItemInfoLayout(@NonNull Context context) {
        this(context, null);
    }

    public LyGroupItemInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyGroupItemInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context,attrs);
    }

    private void init(@NonNull Context context,@Nullable AttributeSet attrs) {
        // Inflating and binding must come before the attribute handling, which uses the bound
        // views.
        LayoutInflater.from(getContext()).inflate(R.layout.ly_group_item_info, this, true);
        ButterKnife.bind(this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LyGroupItemInfoLayout);
        // attribute 0: description text, attribute 1: show the image instead of the content text
        String desc = ta.getString(0);
        boolean showImgView = ta.getBoolean(1, false);
        // The values are already copied into locals, so the array can be recycled before they are
        // applied.
        ta.recycle();

        descTxt.setText(desc);
        if (showImgView) {
            // Image mode gets a hierarchy built with a default drawable resource before any URL is
            // loaded.
            imageView.setHierarchy(
                    FrescoUtils.createHierarchy(getResources(), R.drawable.shape_default_click_zan));
            imageView.setVisibility(VISIBLE);
            contentTxt.setVisibility(GONE);
        } else {
            contentTxt.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        }
    }

    public void setContentStr(String contentStr) {
        contentTxt.setText(contentStr);
    }

    public void setImgUrl(String imgUrl) {
        SmFrescoUtil.loadImage(imageView, imgUrl);
    }
}
