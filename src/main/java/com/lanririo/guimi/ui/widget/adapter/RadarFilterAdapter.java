/*
 * Renders PersonalLable items as filter labels, drawing the one at selectedPosition with the
 * selected background and every other label with the normal background. It fills the handleData
 * hook of BaseSimpleAdapter, reuses a ViewHolder from the view's tag, and reads items through the
 * inherited getItem.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.PersonalLable;

public class RadarFilterAdapter extends BaseSimpleAdapter<PersonalLable> {
    /**
     * Defaults to 0, so the first label starts highlighted.
     */
    private int selectedPosition;
    private int selectedBackgroundRes = R.drawable.sm_shape_filter_lable_selected;
    private int normalBackgroundRes = R.drawable.sm_shape_filter_label_normal;

    @Override
    protected View handleData(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its holder in the tag; a recycled row reads it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_radar_filter, null);
            holder = new ViewHolder();
            holder.filterText = (TextView) convertView.findViewById(R.id.arf_tv_filter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (selectedPosition == position) {
            holder.filterText.setBackgroundResource(selectedBackgroundRes);
        } else {
            holder.filterText.setBackgroundResource(normalBackgroundRes);
        }
        PersonalLable lable = (PersonalLable) getItem(position);
        holder.filterText.setText(lable.lable);
        return convertView;
    }

    class ViewHolder {
        TextView filterText;
    }

    protected RadarFilterAdapter() {
        super(null, null);
    }

}
