/*
 * Lists members of a chat room or group, reusing row views through a holder and showing or hiding
 * the delete and block buttons by mode. In manage mode every row shows a delete button, and the
 * block button shows as well when memberRole is 2. Outside manage mode both buttons are hidden.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.vo.Userinfo;

/**
 * 聊天室/群的成员列表适配器
 */
public class ChatRoomOrGroupsMembersListAdapter extends BaseNoMoreAdapter<Userinfo> {

    /**
     * Starts off, so rows start with both action buttons hidden.
     */
    private boolean manageMode = false; //管理模式

    private int memberRole;

    /**
     * Protected and passes null for both list and context, so it can be called only from this
     * package or a subclass.
     */
    protected ChatRoomOrGroupsMembersListAdapter(){
        super(null,null);
    }
    @Override
    protected View handleNormalData(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_chatroom_or_groups_members, null);
            holder = new ViewHolder();
            holder.avatarView = (XAADraweeView) view.findViewById(R.id.acogm_image);
            holder.rankView = (TextView) view.findViewById(R.id.acogm_tv_rank);
            holder.nameView = (TextView) view.findViewById(R.id.acogm_name);
            holder.blockButton = (Button) view.findViewById(R.id.acogm_btn_block);
            holder.deleteButton = (Button) view.findViewById(R.id.acogm_btn_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Visibility is set in both branches because a reused row may still carry the other mode's
        // state.
        if(manageMode){
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.blockButton.setVisibility(memberRole == 2 ? View.VISIBLE : View.GONE);
        }else{
            holder.deleteButton.setVisibility(View.GONE);
            holder.blockButton.setVisibility(View.GONE);
        }
        Userinfo userinfo = dataList.get(position);
        return view;
    }

    class ViewHolder {
        XAADraweeView avatarView;
        TextView rankView;
        TextView nameView;
        Button blockButton;
        Button deleteButton;
    }
}
