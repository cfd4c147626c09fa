/*
 * Shows in-game chat lines in a ListView and styles each row by the item's role. Role 0 is a
 * player message. Role 1 is a judge message with a fixed name and avatar. Role 2 is a player
 * message that also shows the watcher tag. Rows are recycled through a ViewHolder that ButterKnife
 * binds once per inflated view.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.GameChatItem;

import java.util.List;

public class GameChatAdapter extends BaseAdapter {
    /**
     * Shared by reference with the caller; getCount reads its size on every call.
     */
    List<GameChatItem> items;
    Context context;

    public GameChatAdapter(List<GameChatItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not stay attached to an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_game_chat, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each handled role sets the name, content, colours, avatar and watcher visibility, so a
        // recycled row carries nothing over; any other role returns the row as it was.
        switch (items.get(position).getRole()){
            case 0:
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
                FrescoUtils.loadImage(items.get(position).getUserinfo().getAvartarUrl(), holder.avatar);
                holder.name.setText(items.get(position).getUserinfo().getNickName());
                // Sets the same colour again, this time through the view's own context.
                holder.name.setTextColor(holder.name.getContext().getResources().getColor(R.color.white));
                holder.contet.setText(items.get(position).getContent());
                holder.contet.setTextColor(holder.name.getContext().getResources().getColor(R.color.white));
                holder.watcherTv.setVisibility(View.GONE);
                break;
            case 1:
                holder.name.setTextColor(context.getResources().getColor(R.color.game_chat_judge_name));
                holder.name.setText("法官");
                holder.name.setTextColor(holder.name.getContext().getResources().getColor(R.color.game_chat_judge_name));
                holder.contet.setText(items.get(position).getContent());
                holder.contet.setTextColor(holder.name.getContext().getResources().getColor(R.color.game_chat_judge_name));
                holder.watcherTv.setVisibility(View.GONE);
                // Loads the judge avatar as a local drawable through a res: URI whose path is the
                // resource id.
                FrescoUtils.loadImage(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.judg_header)).build(), holder.avatar);
                break;
            case 2:
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
                FrescoUtils.loadImage(items.get(position).getUserinfo().getAvartarUrl(), holder.avatar);
                holder.name.setText(items.get(position).getUserinfo().getNickName());
                holder.name.setTextColor(holder.name.getContext().getResources().getColor(R.color.white));
                holder.contet.setText(items.get(position).getContent());
                holder.contet.setTextColor(holder.name.getContext().getResources().getColor(R.color.white));
                // Only role 2 shows the watcher tag; the other handled roles hide it.
                holder.watcherTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.avatar)
        XAADraweeView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.contet)
        TextView contet;
        @BindView(R.id.watcher_tv)
        TextView watcherTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Installs a Fresco hierarchy built from the default avatar drawable and a border
            // width of 1 before any image is loaded into the view.
            avatar.setHierarchy(FrescoUtils.createHierarchyWithBorderWidth(view.getResources(), R.drawable.default_avatar, 1));
        }
    }


}
