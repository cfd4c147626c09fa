/*
 * Turns a list of strings into popup rows that each show one title, with a divider under every row
 * but the last. Rows are inflated once and then reused through a holder kept in the view's tag.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.R;

import java.util.List;

public class CallButtonAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private List<String> vipList;
    /**
     * Keeps the given list objects, so later changes to received appear once the list view
     * refreshes.
     */
    public CallButtonAdapter(Context context, List<String> received, List<String> vipList) {
        this.context = context;
        this.items = received;
        this.vipList = vipList;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow an item when the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CallButtonAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.popup_list_chat, null);
            holder = new CallButtonAdapter.ViewHolder();
            // The holder is tagged before its fields are filled; this works because the tag refers
            // to the same object.
            convertView.setTag(holder);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.groupItemTitle);
            holder.dividerView = convertView.findViewById(R.id.liipl_divider);
        } else {
            holder = (CallButtonAdapter.ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position));

        // 设置分割线
        if (position == items.size() - 1) {
            // With 3 items only position 2 hides its divider; reused rows get their visibility set
            // again in both branches.
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    static class ViewHolder {
        TextView titleView;
        View dividerView;
    }
}
