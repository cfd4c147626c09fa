/*
 * Feeds an intermediary-driven RecyclerView with invite candidates grouped under title rows. Items
 * with model 1 become headers, model 2 rows show a group and model 3 rows show a user, each
 * content row with a checkbox. Check state lives in the caller's checkedItems SparseArray, keyed
 * by position, and this class only reads it. A tap hands the same position to OnItemClickListener.
 * Rows already invited are disabled, show the invited label and hide their checkbox.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.GameInviteWrapperInfo;

import java.util.List;

public class GameInviteAdapterItermediary implements IRecyclerViewIntermediary {
    private List<GameInviteWrapperInfo> items;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Keyed by adapter position; any non-null value marks that row as checked.
     */
    private SparseArray<Integer> checkedItems;
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public GameInviteAdapterItermediary(List<GameInviteWrapperInfo> items, Context context,SparseArray<Integer> checkedItems) {
        this.items = items;
        this.context = context;
        this.checkedItems=checkedItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 41 is the header type that getItemViewType returns for model 1.
        if (viewType == 41) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_game_invite_title, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_game_invite_normal, parent, false);
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            String title = items.get(position).getTitle();
            ((HeaderViewHolder) holder).titleTxt.setText(title);
        } else {
            final GameInviteWrapperInfo item = items.get(position);
            final ContentViewHolder contentHolder = (ContentViewHolder) holder;
            contentHolder.inviteFlagTxt.setVisibility(item.isInvite() ? View.VISIBLE : View.GONE);
            // Invited rows are disabled, and their checkbox is INVISIBLE rather than GONE, so it
            // still takes its space in the row.
            contentHolder.itemView.setEnabled(!item.isInvite());
            contentHolder.checkBox.setVisibility(item.isInvite() ? View.INVISIBLE : View.VISIBLE);
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            // Models other than 2 and 3 set neither the avatar nor the name, so a recycled holder
            // keeps whatever it last showed.
            switch (items.get(position).getModel()) {
                case 2:
                    FrescoUtils.loadImage(item.getGroupInfo().url,contentHolder.avatar);
                    contentHolder.name.setText(item.getGroupInfo().title);
                    break;
                case 3:
                    FrescoUtils.loadImage(item.getUserinfo().userInfo.getAvartarUrl(), contentHolder.avatar);
                    contentHolder.name.setText(item.getUserinfo().userInfo.getNickName());
                    break;
            }
            // Set both ways because a recycled holder would otherwise keep the previous row's
            // check state.
            if(checkedItems.get(position)!=null){
                contentHolder.checkBox.setChecked(true);
            } else {
                contentHolder.checkBox.setChecked(false);
            }

            // The divider shows only when the next row is also content, so the row just before a
            // header has none. On the last row, items.get(position + 1) throws
            // IndexOutOfBoundsException, and the catch hides the divider.
            try {
                if(getItemViewType(position+1)==7898){
                    contentHolder.divideLine.setVisibility(View.VISIBLE);
                } else contentHolder.divideLine.setVisibility(View.GONE);
            } catch (Exception e){
                contentHolder.divideLine.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Model 1 marks a section title; any other model is drawn as a content row with type 7898.
        if (items.get(position).getModel() == 1) return 41;
        return 7898;
    }

    /**
     * Receives the bound position of a tapped content row; header rows get no listener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_txt)
        TextView titleTxt;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.check_box)
        CheckBox checkBox;
        @BindView(R.id.avatar)
        XAADraweeView avatar;
        @BindView(R.id.invite_flag_txt)
        TextView inviteFlagTxt;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.divide_line)
        View divideLine;
        ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            avatar.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(avatar.getContext(),2));
        }
    }
}
