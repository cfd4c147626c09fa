/*
 * Renders a horizontal row of small coloured text badges, one per tag, and discards and rebuilds
 * every badge on each setData call. Each badge uses a rounded shape background that is then
 * recoloured with the tag's own colour string.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.LyGroupListInfo;

import java.util.List;

public class LyGroupTagsView extends LinearLayout {
    public LyGroupTagsView(Context context) {
        this(context,null);
    }

    public LyGroupTagsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LyGroupTagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    /**
     * A null list leaves the row empty, because removeAllViews runs first. Each badge has white
     * 8sp text, a minimum width of 33dp, a height of 13dp and a 5dp left margin, so the first
     * badge is also indented.
     */
    public void setData(List<LyGroupListInfo.ResultBean.GroupListBean.TagListBean> tagImgs) {
        removeAllViews();
        if (tagImgs!=null){
            for(LyGroupListInfo.ResultBean.GroupListBean.TagListBean tag : tagImgs) {
                TextView label = new TextView(getContext());
                label.setTextSize(8);
                label.setTextColor(Color.parseColor("#FFFFFFFF"));
                label.setMinWidth(Tools.dpToPx(getContext(),33));
                label.setGravity(Gravity.CENTER);
                label.setBackgroundResource(R.drawable.shape_group_statu_bg);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, Tools.dpToPx(getContext(),13));
                params.leftMargin=Tools.dpToPx(getContext(),5);
                addView(label, params);
                label.setText(tag.getTag());
                // The recolour is best effort. If the background is not a GradientDrawable or the
                // colour string does not parse, the exception is swallowed and the badge keeps the
                // drawable's own colour.
                try{
                    GradientDrawable background =(GradientDrawable)label.getBackground();
                    background.setColor(Color.parseColor(tag.getColor()));
                }catch (Exception e){

                }

            }
        }

    }
}
