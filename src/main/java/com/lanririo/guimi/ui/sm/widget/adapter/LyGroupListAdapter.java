/*
 * Shows a list of groups and lets the user open a joined group or apply to join another. Each row
 * is bound from a group bean whose membership fields pick one of three states. Joined rows hide
 * the button and open the chat screen. Pending rows show a disabled button. Other rows show a join
 * button that leads through a VIP check and a confirm dialog to the join presenter. When the
 * presenter reports a successful application, the Handler callback refreshes that row, through the
 * proxy adapter if one was set, and tells the status listener. onDestroy releases the presenter.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.SMDefine;
import com.lanririo.guimi.presenter.IView.IListJoinGroupView;
import com.lanririo.guimi.presenter.ListJoinGroupPresenter;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.sm.dialog.EnterGroupDialog;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.LyGroupTagsView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.sm.SmFrescoUtil;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.sm.LyGroupListInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LyGroupListAdapter extends RecyclerView.Adapter {


    /**
     * Stored by reference from the constructor, so the caller's list and this adapter see the same
     * rows.
     */
    private List<LyGroupListInfo.ResultBean.GroupListBean> groups;
    private SmCertificationUtil certificationUtil;
    private EnterGroupDialog enterGroupDialog;

    private ListJoinGroupPresenter joinGroupPresenter;

    /**
     * When set, row refreshes after a join application go through that adapter rather than this
     * one.
     */
    private SmRecylcerViewEndlessAdapter proxyAdapter;
    private OnApplyJoinGroupStatusChangeListener applyStatusChangeListener;
    private Context context;

    public void setProxyAdapter(SmRecylcerViewEndlessAdapter adapter) {
        this.proxyAdapter = adapter;
    }

    /**
     * Created on the first join confirmation and reused afterwards.
     */
    private void iniPresenter() {
        if (joinGroupPresenter == null) {
            joinGroupPresenter = new ListJoinGroupPresenter(new Handler());
        }
    }

    class Handler extends IListJoinGroupView {


        @Override
        public void onApplyJoinGroupSuccess(LyGroupListInfo.ResultBean.GroupListBean groupInfo) {
            // indexOf matches by equals; if the bean is no longer in the list, no row is refreshed
            // but the status listener is still called.
            int position = groups.indexOf(groupInfo);
            if (position >= 0) {
                if (proxyAdapter != null) {
                    proxyAdapter.notifyItemChanged(position);
                } else {
                    notifyItemChanged(position);
                }
            }

            if (applyStatusChangeListener != null) {
                applyStatusChangeListener.onApplyJoinGroupStausChange();
            }
        }

        @Override
        public Context getProxyContext() {
            // The presenter gets the adapter's constructor context from here.
            return context;
        }

    }


    public LyGroupListAdapter(Context context, List<LyGroupListInfo.ResultBean.GroupListBean> groups
    ) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_group, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        final LyGroupListInfo.ResultBean.GroupListBean bean = groups.get(position);

        SmFrescoUtil.loadImage(viewHolder.avatarLayout, bean.getGroup_pic1());
        viewHolder.nameTxt.setText(bean.getGroup_name());
        viewHolder.descTxt.setText(bean.getGroup_description());
        // Example: level 3 shows "LV.3", and 120 members show "120人" (120 people); %d needs an
        // integer-typed value.
        viewHolder.levelTxt.setText(String.format("LV.%s", bean.getGroup_level()));
        viewHolder.membersNumTxt.setText(String.format(Locale.getDefault(), "%d人", bean.getGroup_number()));

        // Both branches reset the button's visibility and the row's click listener, so a recycled
        // holder does not keep an earlier row's state.
        if (isJoinGroup(bean)) {
            viewHolder.btn.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ChatActivity.class);
                // A joined group opens ChatActivity with chat type 2 and the group_info extra.
                intent.putExtra(ChatFragment.chatTypeKey, 2);
                GroupInfo info = generalGroupInfo(bean);
                intent.putExtra("group_info", info);
                v.getContext().startActivity(intent);
            });

        } else {
            viewHolder.btn.setVisibility(View.VISIBLE);

            // Pending means not a member (mem_type 0) with had_apply equal to 1; the button is
            // disabled and shows "待同意" (awaiting approval) in orange.
            if (isApplyJoinGroup(bean)) {
                viewHolder.btn.setEnabled(false);
                viewHolder.btn.setTextColor(Color.parseColor("#FFFE8F01"));
                viewHolder.btn.setText("待同意");
            } else {
                viewHolder.btn.setEnabled(true);
                viewHolder.btn.setTextColor(Color.parseColor("#FFFFFFFF"));
                viewHolder.btn.setText("加入");
                // Only the join button opens the dialog; tapping the rest of a non-member row
                // opens the group info route instead.
                viewHolder.btn.setOnClickListener(v -> showEnterGroupDialog(bean, v.getContext()));
            }

            viewHolder.itemView.setOnClickListener(v -> {
                Map<String, Object> params = new HashMap<>();
                params.put("groupInfo", generalGroupInfo(bean));
                ARoutUtil.navigateWithParams("/ly/group_info", params);
            });
        }


        viewHolder.tagsView.setData(bean.getTag_list());


    }

    /**
     * Copies the bean's fields into a GroupInfo for the chat screen and the info route; the
     * flexible scheme is shown only when is_red_packets equals SMDefine.defaultMode.
     */
    private GroupInfo generalGroupInfo(LyGroupListInfo.ResultBean.GroupListBean bean) {
        final GroupInfo info = new GroupInfo();

        info.hxGroupId = bean.getGroup_hx_id();
        info.groupId = bean.getGroup_id();
        info.groupOwner = bean.getGroup_owner();
        info.title = bean.getGroup_name();
        info.description = bean.getGroup_description();
        info.url = bean.getGroup_pic1();
        info.groupLevel = bean.getGroup_level();
        info.currentNumber = bean.getGroup_number();

        info.flexibleSchemeSendNum = bean.getSend_num();
        info.isShowGroupFlexibleScheme = bean.getIs_red_packets() == SMDefine.defaultMode;
        return info;
    }


    private void showEnterGroupDialog(LyGroupListInfo.ResultBean.GroupListBean bean, Context context) {
        // The certification helper is built once with the first click's context and reused.
        if (certificationUtil == null) {
            certificationUtil = new SmCertificationUtil(context);
        }
        // Nothing happens when checkVipPermmision returns false.
        if (certificationUtil.checkVipPermmision()) {
            if (enterGroupDialog == null) {
                // The dialog is built with the adapter's context, not the clicked view's, and
                // reused across rows.
                enterGroupDialog = new EnterGroupDialog(this.context);
            }

            // The confirm listener is replaced on every call, so it joins the group of the row
            // just tapped rather than an earlier one.
            enterGroupDialog.setOnEnterGroupBtnClickListner(() -> {
                iniPresenter();
                joinGroupPresenter.joinGroup2(bean);

            });

            enterGroupDialog.show();
            enterGroupDialog.setTickets(bean.getTickets());

        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar_layout)
        XAADraweeView avatarLayout;

        @BindView(R.id.name_txt)
        TextView nameTxt;
        @BindView(R.id.level_txt)
        TextView levelTxt;
        @BindView(R.id.members_num_txt)
        TextView membersNumTxt;
        @BindView(R.id.desc_txt)
        TextView descTxt;
        @BindView(R.id.btn)
        TextView btn;
        @BindView(R.id.tags_view)
        LyGroupTagsView tagsView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


            // Gives the avatar a hierarchy with the default group image before any picture is
            // loaded.
            avatarLayout.setHierarchy(FrescoUtils.createHierarchy(itemView.getResources(), R.drawable.ic_group_default_avatar));
        }
    }


    private boolean isJoinGroup(LyGroupListInfo.ResultBean.GroupListBean bean) {
        // Any non-zero mem_type counts as joined.
        return bean.getMem_type() != 0;
    }


    private boolean isApplyJoinGroup(LyGroupListInfo.ResultBean.GroupListBean bean) {
        return bean.getMem_type() == 0 && bean.getHad_apply() == 1;
    }


    public void onDestroy() {
        // Releases the presenter only if one was created; the field is not cleared.
        if (joinGroupPresenter != null) {
            joinGroupPresenter.release();
        }


    }

    @Override
    public int getItemCount() {
        return groups.size();
    }


    public void setOnApplyJoinGroupStatusChangeListener(OnApplyJoinGroupStatusChangeListener applyStatusChangeListener) {
        this.applyStatusChangeListener = applyStatusChangeListener;
    }

    public interface OnApplyJoinGroupStatusChangeListener {
        void onApplyJoinGroupStausChange();
    }
}
