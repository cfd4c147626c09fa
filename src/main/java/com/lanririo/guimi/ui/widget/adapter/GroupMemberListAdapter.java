/*
 * Binds each member of a group to a swipeable row showing avatar, tags, worth, signature,
 * certification flag, display name and role label. BaseSwipeAdapter calls generateView to inflate
 * a row and fillValues to bind it, and finds the swipe container through getSwipeLayoutResourceId.
 * listMode, the static pick-mode flag and hasInGroup together decide whether a row can be swiped
 * and whether its avatar opens a profile. The blacklist and delete buttons only report the row
 * position to the registered OnMemberBeDealedListener; the listener does the actual handling.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.fragments.GroupMemberListFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.sm.widget.SmPersonWorthView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.sm.SmFrescoUtil;
import com.lanririo.guimi.vo.GroupMemberInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListAdapter extends BaseSwipeAdapter {
    private List<GroupMemberInfo> memberList = new ArrayList<>();

    private Context context;
    /**
     * Read only in fillValues, where modes 0 and 1 turn swiping off for every row whatever the
     * member's role.
     */
    private int listMode;
    /**
     * False until setHasInGroup is called. When true, tapping any member's avatar opens a profile;
     * when false, only the owner's and admins' avatars respond.
     */
    private boolean hasInGroup;

    /**
     * Null until setOnMemberBeDealedListener is called; while it is null, the blacklist and delete
     * buttons do nothing when tapped.
     */
    OnMemberBeDealedListener memberBeDealedListener;

    public GroupMemberListAdapter(Context context, List<GroupMemberInfo> memberList, int listMode) {
        this.context = context;
        // Keeps the caller's list by reference, so items the caller adds or removes show up on the
        // next refresh of the list view.
        this.memberList = memberList;
        this.listMode = listMode;
    }

    public void setHasInGroup(boolean hasInGroup) {
        this.hasInGroup = hasInGroup;
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when members are inserted or removed.
        return position;
    }

    @Override
    public void fillValues(final int position, View view) {
        // The cast requires the inflated row's root view to be a SwipeLayout.
        SwipeLayout swipeLayout = (SwipeLayout) view;
        XAADraweeView headImage = (XAADraweeView) view.findViewById(R.id.agml_image_header);
        TextView tvType = (TextView) view.findViewById(R.id.agml_tv_type);
        TextView tvName = (TextView) view.findViewById(R.id.agml_tv_name);
        Button btnBlacklist = (Button) view.findViewById(R.id.agml_btn_black);
        Button btnDelete = (Button) view.findViewById(R.id.agml_btn_delete);
        SmPersonTagView smPersonTagView = (SmPersonTagView) view.findViewById(R.id.tag_layout);
        SmPersonWorthView smPersonWorthView = (SmPersonWorthView) view.findViewById(R.id.worth_layout);
        TextView signatureTV = (TextView) view.findViewById(R.id.signature_txt);
        TextView certificationFlagTV = (TextView) view.findViewById(R.id.certification_flag_txt);

        final GroupMemberInfo member = memberList.get(position);
        // The gender value is turned into a string by concatenation before it goes to the tag
        // view.
        smPersonTagView.setTagData(member.userinfo.getSmType(), member.userinfo.getGender()+"", member.userinfo.getAppellation_id());
        smPersonWorthView.setValueByUserinfo(member.userinfo);
        signatureTV.setText(member.userinfo.getSignature());
        // INVISIBLE rather than GONE keeps the flag's space, so the rest of the row does not shift
        // between certified and uncertified members.
        certificationFlagTV.setVisibility(SmCertificationUtil.isUserCertifyPass(member.userinfo.getCertifyStatus())?View.VISIBLE:View.INVISIBLE);

        // Only an owner or admin (list modes 2 and 3) outside pick mode can swipe an ordinary
        // member's row to reveal the blacklist and delete buttons. That branch also sets LayDown
        // mode and closes the row, so a recycled row that was open shows closed.
        if (!GroupMemberListFragment.isPickMode) {
            if (listMode == 0 || listMode == 1 || member.memberType != GroupMemberInfo.MEMBER_TYPE_GROUP_NORMAL) {
                swipeLayout.setSwipeEnabled(false);
            } else {
                swipeLayout.setSwipeEnabled(true);
                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                swipeLayout.close();
            }
        } else {
            swipeLayout.setSwipeEnabled(false);
        }

        // When memberPicId is empty, no image is loaded and the avatar is cleared. The VIP mark is
        // always set from the bound member.
        if (StringUtils.isNotEmpty(member.memberPicId)) {
            SmFrescoUtil.loadImage(headImage, Tools.getSmallImageUri(member.memberPicId));
        } else {
            headImage.setImageURI((Uri) null);
        }
        SmCertificationUtil.setSmVip(headImage, member.userinfo.getVipType());
        // A new listener is set on every bind, so a recycled row always points at the member
        // currently bound to it.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pick-mode flag is read when the avatar is tapped, not when the row is bound.
                // A row bound before pick mode started still ignores taps while pick mode is on.
                if (!GroupMemberListFragment.isPickMode && (hasInGroup || member.memberType == GroupMemberInfo.MEMBER_TYPE_GROUP_MASTER || member.memberType == GroupMemberInfo.MEMBER_TYPE_GROUP_ADMIN)) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    // The profile screen receives a fresh Userinfo that holds only the member
                    // number, not the full userinfo already attached to the member.
                    Userinfo userinfo = new Userinfo();
                    userinfo.setAiaiNum(member.memberAiaiNum);
                    intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                    context.startActivity(intent);
                }
            }
        });
        tvName.setText(NicknameRemarkManager.getInstance().getRemarkName(member.memberAiaiNum,member.memberName));
        tvType.setVisibility(View.VISIBLE);
        // Only the owner and admin roles get a label. Every other member type hides the view, so a
        // recycled row never keeps an old role label.
        switch (member.memberType) {
            case GroupMemberInfo.MEMBER_TYPE_GROUP_MASTER:
                tvType.setText(context.getString(R.string.group_member_owner));
                break;
            case GroupMemberInfo.MEMBER_TYPE_GROUP_ADMIN:
                tvType.setText(context.getString(R.string.group_member_admin));
                break;
            default:
                tvType.setVisibility(View.GONE);
                break;
        }

        // The position is captured at bind time and passed as an adapter position. The listener
        // has to look the member up in the same list this adapter holds.
        btnBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (memberBeDealedListener != null) {
                    memberBeDealedListener.onBlack(position);
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (memberBeDealedListener != null) {
                    memberBeDealedListener.onDelete(position);
                }
            }
        });

    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // A new row is inflated without a parent. The position is not used, because all rows share
        // one layout.
        return LayoutInflater.from(context).inflate(R.layout.adapter_group_member_list, null);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // The same id is returned for every position. The library uses it to find the SwipeLayout
        // inside each row.
        return R.id.swipe;
    }

    public void setOnMemberBeDealedListener(OnMemberBeDealedListener memberBeDealedListener) {
        this.memberBeDealedListener = memberBeDealedListener;
    }

    public interface OnMemberBeDealedListener {
        public void onBlack(int position);

        public void onDelete(int position);
    }
}
