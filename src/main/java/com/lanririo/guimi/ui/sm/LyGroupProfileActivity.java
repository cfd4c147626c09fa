/*
 * Shows a group's editable profile rows (avatar, name, description and class) filled from the
 * routed groupInfo. Tapping a row opens a modify route with the group, and the two text rows also
 * send a modifyType of 0 or 1. Edits come back as LyGroupProfileChangeEvent, whose modifyType
 * picks the row to update, or closes the screen for 3.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.LyGroupProfileChangeEvent;
import com.lanririo.guimi.ui.sm.widget.LyGroupItemInfoLayout;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.vo.GroupInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/ly/group_profile")
public class LyGroupProfileActivity extends BaseSmActionBarActivity {
    @Autowired
    public GroupInfo groupInfo;

    @BindView(R.id.group_avatar_layout)
    LyGroupItemInfoLayout groupAvatarLayout;

    @BindView(R.id.group_nick_name_layout)
    LyGroupItemInfoLayout groupNickNameLayout;
    @BindView(R.id.group_desc_name_layout)
    LyGroupItemInfoLayout groupDescNameLayout;
    @BindView(R.id.group_sort_name_layout)
    LyGroupItemInfoLayout groupSortNameLayout;

    /**
     * One map is reused for every navigation and cleared before each one, so a modifyType from an
     * earlier tap does not carry into the avatar or class route.
     */
    private Map<String,Object> jumpParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for change events until onDestroy. Binding and injection must come before
        // init, which reads groupInfo and the rows.
        EventBus.getDefault().register(this);
        setContentView(R.layout.ly_activity_group_profile);
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        init();
    }

    private void init() {
        // groupInfo is dereferenced without a check, so the screen needs the groupInfo extra.
        // className is the value LyGroupInfoActivity copied from server data.
        groupAvatarLayout.setImgUrl(groupInfo.url);
        groupNickNameLayout.setContentStr(groupInfo.title);
        groupDescNameLayout.setContentStr(groupInfo.description);
        groupSortNameLayout.setContentStr(groupInfo.className);
    }

    @Override
    protected String setTitle() {
        return "群资料";

    }

    @OnClick({R.id.group_avatar_layout, R.id.group_nick_name_layout, R.id.group_desc_name_layout, R.id.group_sort_name_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.group_avatar_layout:
                iniJumpMap();
                jumpParams.put("groupInfo", groupInfo);
                ARoutUtil.navigateWithParams("/ly/group_profile_modify_header", jumpParams);
                break;
            case R.id.group_nick_name_layout:
                iniJumpMap();
                jumpParams.put("modifyType", 0);
                jumpParams.put("groupInfo", groupInfo);
                ARoutUtil.navigateWithParams("/ly/group_profile_modify", jumpParams);
                break;
            case R.id.group_desc_name_layout:
                iniJumpMap();
                jumpParams.put("modifyType", 1);
                jumpParams.put("groupInfo", groupInfo);
                ARoutUtil.navigateWithParams("/ly/group_profile_modify", jumpParams);
                break;
            case R.id.group_sort_name_layout:
                iniJumpMap();
                jumpParams.put("groupInfo", groupInfo);
                ARoutUtil.navigateWithParams("/ly/group_profile_modify_class", jumpParams);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates the map on first use and empties it on every call.
     */
    private  void iniJumpMap(){
        if(jumpParams==null){
            jumpParams=new HashMap<>();
        }
        jumpParams.clear();
    }

    @Subscribe
    public void onGetGroupProfileChangeEvent(LyGroupProfileChangeEvent event){
        // modifyType 0, 1 and 2 update the name, description and class rows with event.value, and
        // 3 finishes the screen; other values are ignored. LyGroupInfoActivity reloads its data on
        // the same event.
        switch (event.modifyType){
            case 0:
                groupNickNameLayout.setContentStr(event.value);
                break;
            case 1:
                groupDescNameLayout.setContentStr(event.value);
                break;
            case 2:
                groupSortNameLayout.setContentStr(event.value);
                break;
            case 3:
                finish();
                break;
            default:
                break;
        }
    }
}
