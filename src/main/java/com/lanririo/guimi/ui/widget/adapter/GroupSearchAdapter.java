/*
 * Shows search results grouped by category. Each row holds a category name, up to three group
 * previews and a "see more" link. getView builds a holder once per view. Because all three preview
 * slots use the same child ids inside different containers, each lookup is scoped to its slot.
 * Tapping a preview goes through onGroupInfoClick, which opens the chat if the user has joined
 * that group and the group's info screen if not. The "see more" link passes the category id and
 * name to the registered listener.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.ClassGroupInfo;
import com.lanririo.guimi.vo.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the caller's list in the constructor and kept by
     * reference.
     */
    private List<ClassGroupInfo> classGroupList = new ArrayList<>();
    private Context context;

    /**
     * Null until setOnClickSeeMoreListener is called; while it is null, tapping "see more" does
     * nothing.
     */
    OnClickSeeMoreListener seeMoreListener;

    public GroupSearchAdapter(List<ClassGroupInfo> classGroupList, Context context) {
        this.classGroupList = classGroupList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return classGroupList.size();
    }

    @Override
    public Object getItem(int i) {
        return classGroupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // The row is inflated without a parent, and each holder is created once per new view.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_group_search, null);
            holder = new ViewHolder();
            holder.className = (TextView) view.findViewById(R.id.ags_class_name);

            holder.item1Layout = (LinearLayout) view.findViewById(R.id.ags_item_1);
            // The search is scoped to item1Layout because all three slots reuse the agl_ ids. A
            // lookup from the row root would only find the first match.
            holder.item1Image = (XAADraweeView) holder.item1Layout.findViewById(R.id.agl_image);
            // Each slot gets its own 3dp-rounded hierarchy, set only once when the view is
            // created.
            holder.item1Image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
            holder.item1Title = (TextView) holder.item1Layout.findViewById(R.id.agl_tv_title);
            holder.item1Desc = (TextView) holder.item1Layout.findViewById(R.id.agl_tv_desc);
            holder.item1EnterState = (TextView) holder.item1Layout.findViewById(R.id.agl_tv_enter_state);

            holder.item2Layout = (LinearLayout) view.findViewById(R.id.ags_item_2);
            holder.item2Image = (XAADraweeView) holder.item2Layout.findViewById(R.id.agl_image);
            holder.item2Image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
            holder.item2Title = (TextView) holder.item2Layout.findViewById(R.id.agl_tv_title);
            holder.item2Desc = (TextView) holder.item2Layout.findViewById(R.id.agl_tv_desc);
            holder.item2EnterState = (TextView) holder.item2Layout.findViewById(R.id.agl_tv_enter_state);

            holder.item3Layout = (LinearLayout) view.findViewById(R.id.ags_item_3);
            holder.item3Image = (XAADraweeView) holder.item3Layout.findViewById(R.id.agl_image);
            holder.item3Image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
            holder.item3Title = (TextView) holder.item3Layout.findViewById(R.id.agl_tv_title);
            holder.item3Desc = (TextView) holder.item3Layout.findViewById(R.id.agl_tv_desc);
            holder.item3EnterState = (TextView) holder.item3Layout.findViewById(R.id.agl_tv_enter_state);

            holder.seeMoreLayout = (LinearLayout) view.findViewById(R.id.ags_layout_see_more);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ClassGroupInfo info = classGroupList.get(i);
        holder.className.setText(info.className);
        // The first slot is bound only when the category has at least one group, and unlike slots
        // 2 and 3 its visibility is never changed here.
        if (info.groupInfoList.size() > 0) {
            final GroupInfo groupInfo = info.groupInfoList.get(0);
            holder.item1Image.setImageURI(Uri.parse(groupInfo.url));
            holder.item1Title.setText(groupInfo.title);
            holder.item1Desc.setText(groupInfo.description);
            setGroupEnterState(holder.item1EnterState, groupInfo);
            // Click listeners are set again on every bind, so a recycled row opens the group it
            // currently shows.
            holder.item1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGroupInfoClick(groupInfo);
                }
            });
        }
        // Slots 2 and 3 are shown only when there are enough groups. With 2 groups, slots 1 and 2
        // are filled and slot 3 is GONE. Groups after the third are not shown in this row.
        if (info.groupInfoList.size() > 1) {
            holder.item2Layout.setVisibility(View.VISIBLE);
            final GroupInfo groupInfo = info.groupInfoList.get(1);
            holder.item2Image.setImageURI(Uri.parse(groupInfo.url));
            holder.item2Title.setText(groupInfo.title);
            holder.item2Desc.setText(groupInfo.description);
            setGroupEnterState(holder.item2EnterState, groupInfo);
            holder.item2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGroupInfoClick(groupInfo);
                }
            });
        } else {
            holder.item2Layout.setVisibility(View.GONE);
        }
        if (info.groupInfoList.size() > 2) {
            holder.item3Layout.setVisibility(View.VISIBLE);
            final GroupInfo groupInfo = info.groupInfoList.get(2);
            holder.item3Image.setImageURI(Uri.parse(groupInfo.url));
            holder.item3Title.setText(groupInfo.title);
            holder.item3Desc.setText(groupInfo.description);
            setGroupEnterState(holder.item3EnterState, groupInfo);
            holder.item3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGroupInfoClick(groupInfo);
                }
            });
        } else {
            holder.item3Layout.setVisibility(View.GONE);
        }

        // The listener captures this row's ClassGroupInfo, so the callback receives the id and
        // name of the category that was tapped.
        holder.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seeMoreListener != null) {
                    seeMoreListener.onClickSeeMore(info.classId, info.className);
                }
            }
        });
        // A category flagged isAll hides the link. Every other category shows it.
        if (info.isAll) {
            holder.seeMoreLayout.setVisibility(View.GONE);
        } else {
            holder.seeMoreLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Joined takes priority over applied. If both flags are true, only the joined badge is shown,
     * and with neither flag the badge is hidden.
     */
    private void setGroupEnterState(TextView txt, GroupInfo info) {
        if (info.hasInGroup) {
            txt.setVisibility(View.VISIBLE);
            ((GradientDrawable) txt.getBackground()).setColor(Color.parseColor("#c159d2"));
            txt.setText(context.getResources().getString(R.string.group_joined));
        } else if (info.hasApply) {
            txt.setVisibility(View.VISIBLE);
            ((GradientDrawable) txt.getBackground()).setColor(Color.parseColor("#5ac752"));
            txt.setText(context.getResources().getString(R.string.group_appling));
        } else {
            txt.setVisibility(View.GONE);
        }
    }

    private void onGroupInfoClick(GroupInfo info) {
        if (info == null) {
            return;
        }
        // A joined group opens the chat screen with chat type 2 and the group attached. Any other
        // group opens its info screen, marked as opened from the group list.
        if (info.hasInGroup) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra(ChatFragment.chatTypeKey, 2);
            intent.putExtra("group_info", info);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, GroupInfoActivity.class);
            intent.putExtra("group_info", info);
            intent.putExtra("from_group_list", true);
            context.startActivity(intent);
        }
    }

    public void setOnClickSeeMoreListener(OnClickSeeMoreListener seeMoreListener) {
        this.seeMoreListener = seeMoreListener;
    }

    /**
     * Receives the category id and name of the row whose "see more" link was tapped.
     */
    public interface OnClickSeeMoreListener {
        public void onClickSeeMore(String classId, String className);
    }

    class ViewHolder {
        TextView className;
        LinearLayout item1Layout;
        XAADraweeView item1Image;
        TextView item1Title;
        TextView item1Desc;
        TextView item1EnterState;

        LinearLayout item2Layout;
        XAADraweeView item2Image;
        TextView item2Title;
        TextView item2Desc;
        TextView item2EnterState;

        LinearLayout item3Layout;
        XAADraweeView item3Image;
        TextView item3Title;
        TextView item3Desc;
        TextView item3EnterState;

        LinearLayout seeMoreLayout;
    }

}
