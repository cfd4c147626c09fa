/*
 * Lists selectable labels for an AdapterView, styles each one by gender and marks the selected
 * ones. Taps toggle selection, with at most six labels selected at once. Selection state lives in
 * the LabelEntity objects themselves. getSelectedLabel reads it back as a comma-joined string, and
 * the tap handler uses that same string to count the current selection.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.LabelEntity;

import java.util.List;

public class LabelViewAdapter extends BaseAdapter {
    private List<LabelEntity> labels;
    private Context context;
    private LayoutInflater inflater;

    public LabelViewAdapter(Context context, List<LabelEntity> labels) {
        this.context = context;
        this.labels = labels;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_label_item, null);
            viewHolder = new ViewHolder();
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.vli_tv_label);
            viewHolder.stateView = (ImageView) convertView.findViewById(R.id.vli_img_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LabelEntity label = labels.get(position);
        viewHolder.labelView.setText(label.labelName);
        if (label.isSelected) {
            viewHolder.stateView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.stateView.setVisibility(View.GONE);
        }

        // isMale picks the male text colour and background; otherwise the female ones are used.
        if (label.isMale) {
            viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.male_label_textcolor));
            viewHolder.labelView.setBackgroundResource(R.drawable.shape_label_item_male_bg_30);
        } else {
            viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.female_label_textcolor));
            viewHolder.labelView.setBackgroundResource(R.drawable.shape_label_item_female_bg_30);
        }
        // Final copy of the holder so the click listener can reach it.
        final ViewHolder boundHolder = viewHolder;
        viewHolder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes from splitting the joined names. Six selected gives six parts
                // and blocks a seventh. None selected gives "", which splits into one part, still
                // below six. Deselecting is always allowed because the limit applies only to
                // unselected labels.
                if (getSelectedLabel().split(",").length >= 6 && !label.isSelected) {
                    Utils.showToastOnUiThread((Activity) context, context.getString(R.string.lable_most_is_six), Toast.LENGTH_SHORT);
                } else {
                    // The tap flips the indicator on this view directly, with no adapter refresh,
                    // and flips the flag on the list entry.
                    if (label.isSelected) {
                        boundHolder.stateView.setVisibility(View.GONE);
                    } else {
                        boundHolder.stateView.setVisibility(View.VISIBLE);
                    }
                    labels.get(position).isSelected = !label.isSelected;
                }
            }
        });
        return convertView;
    }

    /**
     * Joins the selected names in list order with single commas and no trailing comma, e.g. "a,c".
     * Returns "" when nothing is selected.
     */
    public String getSelectedLabel() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).isSelected) {
                if (builder.length() == 0) {
                    builder.append(labels.get(i).labelName);
                } else {
                    builder.append(",");
                    builder.append(labels.get(i).labelName);
                }
            }
        }
        return builder.toString();
    }

    class ViewHolder {
        TextView labelView;
        ImageView stateView;
    }
}
