/*
 * Lists comment labels read-only, each row showing its description followed by its count in
 * parentheses. getView inflates a new row for every position without reusing convertView, and
 * getItem and getItemId return fixed placeholders, so rows are reached by position only.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.DIDICommnentInfo;

import java.util.List;

public class DIDICommentAdapter extends BaseAdapter {
    List<DIDICommnentInfo> items;
    Context context;

    public DIDICommentAdapter(List<DIDICommnentInfo> items,Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: description "Nice" with times "3" is shown as "Nice(3)".
        View v = LayoutInflater.from(context).inflate(R.layout.layout_item_didi_comment, null);
        ((TextView)v.findViewById(R.id.text)).setText(items.get(position).descprition + "(" + items.get(position).times + ")");
        return v;
    }

}
