/*
 * Compound view that inflates the group-info layout and fills it from one of two models.
 * setData(GroupInfo) fills the basic text and hands the group id to the settings section.
 * setData(LyGroupInfo) fills the full details, sets section visibility by member type, feeds the
 * member, join and tag sub-views, and stores the model. Taps on the member-count views open
 * GroupMemberListActivity using the stored model.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.GroupMemberListActivity;
import com.lanririo.guimi.ui.sm.widget.LyGroupTagsView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.sm.LyGroupInfo;

import java.util.Locale;

public class GroupBaseInfoLayout extends FrameLayout {

    @BindView(R.id.agi_group_name_text)
    TextView agiGroupNameText;
    @BindView(R.id.create_group_tip_txt)
    TextView createGroupTipTxt;

    @BindView(R.id.level_txt)
    TextView levelTxt;
    @BindView(R.id.group_desc_txt)
    TextView groupDescTxt;
    @BindView(R.id.group_member_arrow_img)
    ImageView groupMemberArrowImg;
    @BindView(R.id.group_mumber_txt)
    TextView groupMumberTxt;
    @BindView(R.id.level_atrribute_layout)
    LayoutGroupAttributeLayout levelAtrributeLayout;
    @BindView(R.id.kind_attribute_layout)
    LayoutGroupAttributeLayout kindAttributeLayout;
    @BindView(R.id.join_layout)
    GroupJoinApplyLayout joinLayout;
    @BindView(R.id.members_layout)
    GroupMembersLayout membersLayout;
    @BindView(R.id.setting_layout)
    GroupSettingLayout settingLayout;

    @BindView(R.id.tag_layout)
    LyGroupTagsView tagLayout;

    @BindView(R.id.memeber_attribute_layout)
    LayoutGroupAttributeLayout memeberAttributeLayout;

    @BindView(R.id.group_id_txt)
    TextView groupIdTxt;
    @BindView(R.id.group_create_time_txt)
    TextView groupCreateTimeTxt;
    @BindView(R.id.group_attribute_tip)
    TextView groupAttributeTip;
    /**
     * Stored only by setData(LyGroupInfo). Until then the member-list click does nothing.
     */
    private LyGroupInfo groupInfo;
    /**
     * Member type copied from the model, and it drives which sections are shown.
     */
    private int memType;

    public GroupBaseInfoLayout(@NonNull Context context) {
        this(context, null);
    }

    public GroupBaseInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupBaseInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated straight into this FrameLayout, and binding follows so that the ids exist.
        LayoutInflater.from(getContext()).inflate(R.layout.ly_layout_group_base_info, this, true);

        ButterKnife.bind(this);
    }


    /**
     * Fills the name, id, level and description, and passes the group id and lyName to the
     * settings section. It stores nothing, so member-list clicks stay inactive after this call
     * alone.
     */
    public void setData(GroupInfo groupInfo, String lyName) {
        agiGroupNameText.setText(groupInfo.title);
        groupIdTxt.setText(String.format(getResources().getString(R.string.group_uid), groupInfo.groupId));
        levelTxt.setText(String.format(Locale.getDefault(), "LV.%s", groupInfo.groupLevel));
        groupDescTxt.setText(groupInfo.description);

        settingLayout.setGroupId(groupInfo.hxGroupId, lyName);
    }

    public void setData(LyGroupInfo groupInfo) {
        this.groupInfo = groupInfo;

        groupCreateTimeTxt.setText(String.format("建群时间：%s", Tools.toDateString(groupInfo.getResult().getCreate_time())));

        memType = groupInfo.getResult().getMem_type();
        // Visibility is settled from the member type before the sections are filled.
        setShowStyleByCurrentRoleInfo();

        // Shows current over maximum member count, for example 12/50.
        groupMumberTxt.setText(String.format(Locale.getDefault(), "%1$d/%2$d",
                groupInfo.getResult().getGroup_number(), groupInfo.getResult().getGroup_max_number()));

        levelAtrributeLayout.setContent(String.format(Locale.getDefault(), "%d级群", groupInfo.getResult().getGroup_level()));
        kindAttributeLayout.setContent(groupInfo.getResult().getClass_name());

        membersLayout.setData(groupInfo.getResult().getMember_list());

        joinLayout.setData(groupInfo);

        // Name, level and description here overwrite anything the GroupInfo overload wrote.
        agiGroupNameText.setText(groupInfo.getResult().getGroup_name());
        levelTxt.setText(String.format(Locale.getDefault(), "LV.%d", groupInfo.getResult().getGroup_level()));
        groupDescTxt.setText(groupInfo.getResult().getGroup_description());

        memeberAttributeLayout.setContent(String.format(Locale.getDefault(), "%d人", groupInfo.getResult().getGirlNum()));

        tagLayout.setData(groupInfo.getResult().getTag_list());

        // Resets the height to wrap its new content. This assumes layout params exist, as they do
        // once the view sits in a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    private void setShowStyleByCurrentRoleInfo() {
        // Type 0 hides join and settings and shows the member arrow. Type 1 shows settings only.
        // Types 2 and 3 show both. Any other value leaves visibility unchanged.
        switch (memType) {
            case 0:
                joinLayout.setVisibility(GONE);
                settingLayout.setVisibility(GONE);
                groupMemberArrowImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                joinLayout.setVisibility(GONE);
                settingLayout.setVisibility(VISIBLE);
                break;
            case 2:
            case 3:
                joinLayout.setVisibility(VISIBLE);
                settingLayout.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.group_member_tip_txt, R.id.group_mumber_txt, R.id.group_member_arrow_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.group_member_tip_txt:
            case R.id.group_mumber_txt:
            case R.id.group_member_arrow_img:
                // All three ids take the same path, which needs setData(LyGroupInfo) to have run
                // first.
                if (null != groupInfo) {
                    Intent intent = new Intent(getContext(), GroupMemberListActivity.class);
                    intent.putExtra("group_id", groupInfo.getResult().getGroup_id());
                    intent.putExtra("user_type", groupInfo.getResult().getMem_type());
                    // Any member type other than 0 counts as being in the group.
                    intent.putExtra("user_has_in_group", groupInfo.getResult().getMem_type() != 0);
                    intent.putExtra("group_name", groupInfo.getResult().getGroup_name());
                    intent.putExtra("group_icon_url", groupInfo.getResult().getGroup_pic1());
                    intent.putExtra("only_show_member_list", true);

                    getContext().startActivity(intent);
                }
                break;
        }
    }

}
