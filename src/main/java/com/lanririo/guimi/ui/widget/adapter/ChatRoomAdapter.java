/*
 * Lists chat rooms: each row shows a picture loaded from the room's pic URL with 3dp rounded
 * corners, its name and its current member count. A row's views are looked up once and reused
 * through a holder in the view tag. The corner hierarchy is set only when the row is first
 * created.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.ChatRoomInfo;

import java.util.List;

public class ChatRoomAdapter extends BaseNoMoreAdapter<ChatRoomInfo> {

    public ChatRoomAdapter(List<ChatRoomInfo> dataList, Context context) {
        super(dataList, context);
    }

    @Override
    protected View handleNormalData(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_chat_room, null);
            holder = new ViewHolder();
            holder.imageView = (XAADraweeView) view.findViewById(R.id.acr_image);
            holder.imageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context,3));
            holder.nameView = (TextView) view.findViewById(R.id.acr_name);
            holder.numberView = (TextView) view.findViewById(R.id.acr_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ChatRoomInfo chatRoom = dataList.get(position);
        holder.imageView.setImageURI(Uri.parse(chatRoom.pic));
        holder.nameView.setText(chatRoom.name);
        // Appending an empty string turns the count into text, so it is shown as-is and never
        // taken as a string resource id.
        holder.numberView.setText(chatRoom.currentNumber+"");
        return view;
    }

    class ViewHolder {
        XAADraweeView imageView;
        TextView nameView;
        TextView numberView;
    }

}
