/*
 * Shows a list of circle themes as #title# labels with at most one selected, tracked by
 * selectedIndex. getView colors each label by comparing its position with selectedIndex. When
 * clicking is enabled, it also attaches a listener that toggles the selection, restores the
 * previously selected label's style through selectedView, and reports the new index to an optional
 * OnItemTopicLableClickListener.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.Circle;

import java.util.ArrayList;
import java.util.List;

public class NewsThemeAdapter extends BaseAdapter {
    private Context context;
    private List<Circle> circles = new ArrayList<>();
    /**
     * -1 means no selection; the three-argument constructor can preset another index.
     */
    private int selectedIndex = -1;
    /**
     * Label last drawn or clicked as selected; used to restore its unselected style on the next
     * click.
     */
    private TextView selectedView;
    /**
     * Read on each getView, so setCanClick affects only labels bound after the list next redraws.
     */
    boolean canClick = true;

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public NewsThemeAdapter(Context context, List<Circle> circles) {
        super();
        this.context = context;
        this.circles = circles;
    }

    public NewsThemeAdapter(Context context, List<Circle> circles, int locSelectedIndex) {
        super();
        this.context = context;
        this.circles = circles;
        selectedIndex = locSelectedIndex;
    }

    @Override
    public int getCount() {
        return circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_news_theme, null);
            holder = new ViewHolder();
            holder.themeLabel = (TextView) convertView.findViewById(R.id.lint_tv_theme);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String text = "#" + circles.get(position).themeTitle + "#";
        holder.themeLabel.setText(text);

        // Refreshing selectedView here keeps it pointing at the label that currently shows the
        // selected position after rows are recycled.
        if (selectedIndex == position) {
            selectedView = holder.themeLabel;
            holder.themeLabel.setTextColor(Color.parseColor("#FFF9C830"));
            holder.themeLabel.setBackgroundResource(R.drawable.
                    shape_theme_label_purple);
        } else {
            holder.themeLabel.setTextColor(Color.parseColor("#4DFFFFFF"));
            holder.themeLabel.setBackgroundResource(R.drawable
                    .shape_theme_label_gray);
        }

        // When clicking is disabled, the listener is cleared here, so a recycled view does not keep
        // a listener from an earlier bind made while clicking was allowed.
        if (canClick) {

            holder.themeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old label is reset before this one is styled. Clicking index 4 while 2
                    // is selected resets 2 and selects 4, and clicking 4 again resets it and sets
                    // selectedIndex to -1.
                    resetLastSelectedStyle(parent);
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        selectedView = (TextView) v;
                        holder.themeLabel.setTextColor(Color.parseColor("#FFF9C830"));
                        holder.themeLabel.setBackgroundResource(R.drawable.
                                shape_theme_label_purple);
                    } else {
                        selectedIndex = -1;
                        selectedView = null;
                        holder.themeLabel.setTextColor(Color.parseColor("#4DFFFFFF"));
                        holder.themeLabel.setBackgroundResource(R.drawable
                                .shape_theme_label_gray);
                    }
                    if (topicClickListener != null) {
                        // The listener gets the new index, which is -1 after a deselect.
                        topicClickListener.onItemTopicClick(selectedIndex);
                    }
                }
            });
        } else {
            holder.themeLabel.setOnClickListener(null);
        }
        return convertView;
    }

    class ViewHolder {
        TextView themeLabel;
    }

    public int getCurrentSelectedIndex() {
        return selectedIndex;
    }

    private void resetLastSelectedStyle(ViewGroup parent) {
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.shape_theme_label_gray);
            selectedView.setTextColor(context.getResources().getColor(R.color.theme_label_bg));
        }
    }

    private OnItemTopicLableClickListener topicClickListener;

    public interface OnItemTopicLableClickListener {
        void onItemTopicClick(int position);
    }

    public void setOnItemTopicLableClickListener(OnItemTopicLableClickListener listener) {
        topicClickListener = listener;
    }

}
