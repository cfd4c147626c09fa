/*
 * Feeds a list of phrase strings into rows of item_chat_phrase, one phrase per row.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.lanririo.guimi.R;

/**
 * 聊天页常用语列表，每行一条常用语
 */
public class PhraseAdapter extends BaseAdapter {
    private List<String> phrases;
    private Context context;

    public PhraseAdapter(List<String> phrases, Context context) {
        this.phrases = phrases;
        this.context = context;
    }

    @Override
    public int getCount() {
        return phrases.size();
    }

    @Override
    public Object getItem(int position) {
        return phrases.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change meaning when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the text is set on every call because a
        // reused row still holds an earlier phrase.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_phrase, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.icp_text);
        text.setText(phrases.get(position));
        return convertView;
    }
}
