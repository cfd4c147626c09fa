/*
 * Lists group members with a checkbox for picking recipients, plus an optional footer row that
 * shows either a loading message or a no-more-data text. getCount, getItemViewType and getItem all
 * treat the position equal to members.size() as the footer, and every lower position as a member
 * row filled by fillData. A row's check state comes from selectAll or from the caller's
 * selectedMembers map, which the adapter reads but never modifies. The footer text follows
 * loadingState, which callers set through onLoading and onNomoreData before the list redraws.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.sm.widget.SmPersonWorthView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GroupMemberInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;

import java.util.List;
import java.util.TreeMap;

/**
 * 备注：  红包筛选
 */
public class GiftPacktFilterAdapter extends BaseAdapter {



    /**
     * The caller's list is kept as is, so changes the caller makes to it show up once the list is
     * told its data changed.
     */
    private List<GroupMemberInfo> members;
    /**
     * Selected members are keyed by member number; a row is checked when its member's number maps
     * to a non-null entry.
     */
    private TreeMap<String, GroupMemberInfo> selectedMembers;
    private int selectMode;

    enum LoadingState{
        LOADING, NO_MORE_DATA
    }

    /**
     * This field is static, so one state is shared by every instance of this adapter. It starts
     * null, which the footer treats the same as LOADING.
     */
    private static GroupInviteFanceAdapter.LoadingState loadingState;
    private boolean hasMore = true;
    private String footerText = GuimiApplication.getInstance().getString(R.string.userlist_no_more_data);

    public GiftPacktFilterAdapter(List<GroupMemberInfo> members,
                                  TreeMap<String, GroupMemberInfo> selectedMembers
                                 ) {
        this.members = members;
        this.selectMode = 1;
        this.selectedMembers = selectedMembers;
    }


    @Override
    public int getCount() {
        // The footer row is added only when there are at least 8 members and hasMore is true;
        // hasMore starts true and this class never reassigns it. For example, 10 members give 11
        // rows with the footer at position 10, while 7 members give 7 rows and no footer.
        if (members.size() >= 8 && hasMore) {
            return members.size() + 1;
        } else {
            return members.size();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == members.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // The footer position and anything beyond it return null, since no member stands behind
        // them.
        return position <= members.size() - 1 ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        switch (getItemViewType(position)) {
            case 1:
                if (convertView == null) {
                    // A footer view passed in for reuse is kept, and only its text and progress
                    // visibility are refreshed.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.state);
                if (textView != null)
                    textView.setText(loadingState == GroupInviteFanceAdapter.LoadingState.NO_MORE_DATA ?
                            footerText :
                            textView.getResources().getString(R.string.data_first_page_loading));
                // The progress spinner is hidden once there is no more data, and shown in every
                // other state, including the initial null.
                convertView.findViewById(R.id.progress).setVisibility(loadingState == GroupInviteFanceAdapter.LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
                break;
            case 0:
                GroupMemberInfo memberInfo = members.get(position);

                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_packt_filter, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                fillData(position, memberInfo, holder);
                break;
        }

        return convertView;
    }

    public boolean selectAll = false;

    void fillData(int position, GroupMemberInfo memberInfo, ViewHolder holder) {
        // selectAll overrides the map, so every row shows as checked. Otherwise both branches set
        // the checkbox explicitly, because a recycled row still carries the previous member's
        // state.
        if (selectAll) {
            holder.checkBox.setChecked(true);
        } else {
            if (this.selectedMembers.get(memberInfo.memberAiaiNum) != null) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        holder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(memberInfo.memberAiaiNum, memberInfo.memberName));
        // A null or empty signature falls back to the no_signature string.
        holder.signatureText.setText(TextUtils.isEmpty(memberInfo.signature) ? holder.signatureText.getResources().getString(R.string.no_signature) : memberInfo.signature);
        holder.avatar.setImageURI(Tools.getSmallImageUri(memberInfo.memberPicId));
        // These lines read memberInfo.userinfo, so every member passed in must have a non-null
        // userinfo.
        SmCertificationUtil.setSmVip(holder.avatar, memberInfo.userinfo.getVipType());
        holder.tagView.setTagData(memberInfo.userinfo.getSmType(), String.valueOf(memberInfo.userinfo.getGender()), memberInfo.userinfo.getAppellation_id());
        holder.worthView.setValueByUserinfo(memberInfo.userinfo);
        boolean isCertifyPass =SmCertificationUtil.isUserCertifyPass(memberInfo.userinfo.getCertifyStatus());
        // The flag shows only when SmCertificationUtil reports the status as passed. It is hidden
        // otherwise, so a recycled row does not keep the previous member's flag.
        holder.certifyFlagText.setVisibility(isCertifyPass?View.VISIBLE:View.GONE);
    }

    public void onLoading() {
        loadingState = GroupInviteFanceAdapter.LoadingState.LOADING;
    }

    public void onNomoreData() {
        loadingState = GroupInviteFanceAdapter.LoadingState.NO_MORE_DATA;
    }

    /**
     * Stores the custom text before switching state, so the next footer bind shows it. The text
     * also stays for any later NO_MORE_DATA binds.
     */
    public void onNomoreData(String text) {
        footerText = text;
        onNomoreData();
    }

    class ViewHolder {
        View rootView;
        CheckBox checkBox;
        XAADraweeView avatar;
        TextView nameText;
        TextView signatureText;
        SmPersonTagView tagView;
        SmPersonWorthView worthView;
        TextView certifyFlagText;//认证标识

        ViewHolder(View rootView) {
            this.rootView = rootView;
            checkBox = (CheckBox) rootView.findViewById(R.id.igpf_selected_img);
            avatar = (XAADraweeView) rootView.findViewById(R.id.avatar);
            nameText = (TextView) rootView.findViewById(R.id.igpf_name);
            signatureText = (TextView) rootView.findViewById(R.id.igpf_signature);
            tagView = (SmPersonTagView) rootView.findViewById(R.id.tag_layout);
            worthView = (SmPersonWorthView) rootView.findViewById(R.id.worth_layout);
            certifyFlagText = (TextView) rootView.findViewById(R.id.certification_flag_txt);
        }


    }

}
