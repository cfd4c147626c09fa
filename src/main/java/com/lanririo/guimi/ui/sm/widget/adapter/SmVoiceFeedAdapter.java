/*
 * Lists voice feed entries, each drawn by an ItemVoiceFeedLayout built in code rather than
 * inflated. Binding passes the shared play listener and the entry data to the row, and a tap on
 * the row opens the user page for that entry's uid. The play listener must be set before rows are
 * bound, since it is handed to rows only during binding.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.sm.widget.ItemVoiceFeedLayout;
import com.lanririo.guimi.vo.sm.SmVoiceFeedInfo;

import java.util.ArrayList;
import java.util.List;

public class SmVoiceFeedAdapter extends RecyclerView.Adapter {

    private List<SmVoiceFeedInfo.ResultBean.ListBean> items = new ArrayList<>();
    private ItemVoiceFeedLayout.OnPlayCallListener playCallListener;

    public SmVoiceFeedAdapter(List<SmVoiceFeedInfo.ResultBean.ListBean> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = new ItemVoiceFeedLayout(parent.getContext());
        // Rows fill the list's width and size their height to their content.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemVoiceFeedLayout itemView = (ItemVoiceFeedLayout) holder.itemView;
        itemView.setOnPlayCallListener(playCallListener);
        itemView.setData(items.get(position));
        itemView.setOnClickListener(v->{
            // Reads the item at the position captured when this row was bound.
            v.getContext().startActivity(UserInfoActivity.buildSimpleIntent(v.getContext(), items.get(position).getUid()));
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    public void setOnPlayCallListener(ItemVoiceFeedLayout.OnPlayCallListener listener) {
        this.playCallListener = listener;
    }
}
