/*
 * Binds a plain list of groups, one row per group, showing image, title, a joined or pending
 * badge, member count and description. Row views are recycled through a holder created once per
 * view, and all other adapter behavior comes from BaseNoMoreAdapter.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.GroupInfo;

import java.util.List;

public class GroupsListAdapter extends BaseNoMoreAdapter<GroupInfo> {

    public GroupsListAdapter(List<GroupInfo> list, Context context) {
        super(list, context);
    }

    @Override
    protected View handleNormalData(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent. The holder and the 3dp-rounded image hierarchy are set up
            // only once per new view.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_groups_list, null);
            holder = new ViewHolder();
            holder.image = (XAADraweeView) convertView.findViewById(R.id.agl_image);
            holder.image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
            holder.title = (TextView) convertView.findViewById(R.id.agl_tv_title);
            holder.enterState = (TextView) convertView.findViewById(R.id.agl_tv_enter_state);
            holder.number = (TextView) convertView.findViewById(R.id.agl_tv_number);
            holder.desc = (TextView) convertView.findViewById(R.id.agl_tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position indexes dataList directly, with no header offset.
        GroupInfo group = dataList.get(position);
        holder.image.setImageURI(Uri.parse(group.url));
        holder.title.setText(group.title);
        // Every joined group shows the joined badge. Other groups show the pending badge if the
        // user has applied, and no badge if not. Either way the badge visibility is reset on each
        // bind.
        if(group.hasInGroup){
            holder.enterState.setVisibility(View.VISIBLE);
            ((GradientDrawable) holder.enterState.getBackground()).setColor(Color.parseColor("#c159d2"));
            holder.enterState.setText(R.string.group_joined);
        }else{
            if(group.hasApply){
                holder.enterState.setVisibility(View.VISIBLE);
                ((GradientDrawable) holder.enterState.getBackground()).setColor(Color.parseColor("#5ac752"));
                holder.enterState.setText(R.string.group_appling);
            }else{
                holder.enterState.setVisibility(View.GONE);
            }
        }
        // The label and the count are joined by a full-width colon.
        holder.number.setText(context.getString(R.string.group_member) + "："+group.currentNumber);
        holder.desc.setText(group.description);

        return convertView;
    }

    class ViewHolder{
        XAADraweeView image;
        TextView title;
        TextView enterState;
        TextView number;
        TextView desc;
    }

}
