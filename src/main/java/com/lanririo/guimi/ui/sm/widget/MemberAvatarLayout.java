/*
 * Inflates a member row into itself and fills it from one group member bean. setData loads the
 * avatar image, applies a badge from the appellation id, shows the nickname and picks an identity
 * label from the member type. The three show methods are the only writers of the identity label,
 * so calling one of them later overrides what setData chose.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.sm.SmFrescoUtil;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.sm.LyGroupInfo;

import java.util.HashMap;

public class MemberAvatarLayout extends FrameLayout {
    @BindView(R.id.avatar_layout)
    XAADraweeView avatarLayout;
    @BindView(R.id.name_txt)
    TextView nameTxt;
    @BindView(R.id.identity_txt)
    TextView identityTxt;

    public MemberAvatarLayout(@NonNull Context context) {
        this(context, null);
    }

    public MemberAvatarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberAvatarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Holds the member from the most recent setData call; it stays null until the first call.
     */
    private LyGroupInfo.ResultBean.MemberListBean member;

    private void init() {
        // Attaching with true adds the layout's root as a child of this view. The bind on the next
        // line needs that, because it looks the child views up from this view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_group_member_avatar, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The member must not be null, because its fields are read straight away. Calling this again
     * rebinds every view.
     */
    public void setData(LyGroupInfo.ResultBean.MemberListBean member) {
        this.member = member;
        SmFrescoUtil.loadImage(avatarLayout, Userinfo.getAvatarUrl(member.getPic_list()));
        SmCertificationUtil.setSmVip(avatarLayout, member.getAppellation_id());
        nameTxt.setText(member.getNick_name());
        // Types 2 and 3 show a label. Type 1 and any unknown value hide it, so an unrecognised
        // type is shown as an ordinary member.
        switch (member.getMem_type()) {
            case 1:
                showNormalGroupMemberTxt();
                break;
            case 2:
                showGroupLordTxt();
                break;
            case 3:
                showAdminTxt();
                break;
            default:
                showNormalGroupMemberTxt();
        }
        this.setOnClickListener(view -> {
            HashMap<String, Object> userInfoMap = new HashMap<>();
            userInfoMap.put("uid", this.member.getUid());
        });
    }

    public void showAdminTxt() {
        identityTxt.setVisibility(VISIBLE);
        identityTxt.setText("管理员");
    }

    public void showGroupLordTxt() {
        identityTxt.setVisibility(VISIBLE);
        identityTxt.setText("群主");
    }

    public void showNormalGroupMemberTxt() {
        // GONE rather than INVISIBLE, so the label takes no space in the row.
        identityTxt.setVisibility(GONE);
    }
}
