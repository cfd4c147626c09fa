/*
 * Reuses the class list from LyGroupTagActivity to change an existing group's class. After the
 * parent loads the list, the group's current class id is passed to the adapter. The toolbar's
 * submit action puts the selected id into the params map and saves it through
 * GroupProfileModifyPresenter. On success it posts the selected tag name in a
 * LyGroupProfileChangeEvent and finishes.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.event.sm.LyGroupProfileChangeEvent;
import com.lanririo.guimi.presenter.GroupProfileModifyPresenter;
import com.lanririo.guimi.presenter.IView.IGroupProfileModifyView;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.vo.GroupInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：群资料修改--->分类选择
 */
@Route(path = "/ly/group_profile_modify_class")
public class LyModifyGroupSortActivity extends LyGroupTagActivity implements IGroupProfileModifyView {
    private Map<String, String> paramsMap;
    private GroupProfileModifyPresenter profilePresenter;
    @Autowired
    public GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's onCreate has started loading. groupInfo is first needed in
        // initSelectedData, which runs after this.
        ARouter.getInstance().inject(this);
        initTitle();
        initSelectedData();
    }

    private void initSelectedData() {
        if (groupInfo != null) {
            // Passes the current class id to the adapter and resets its selected position to -1.
            sortAdapter.setInitClassId(String.valueOf(groupInfo.classId));
            sortAdapter.setSelectedPosition(-1);
        }
    }


    private void initTitle() {
        toolBar.setTitle("群分类");
        toolBar.setMenuText("提交");
        toolBar.getRightView().setOnClickListener(v -> {
            initPresenter();
            initParamsMap();
            // The map is reused across submits. Each submit overwrites class_id with the current
            // selection.
            paramsMap.put("class_id", sortAdapter.getSelectedTagId());
            showSmDialog();
            profilePresenter.saveGroupProfile();
        });
    }

    @Override
    public void requestSuccess() {
        super.requestSuccess();
        // Hides the parent's next-step button again after a successful request, since this screen
        // submits through the toolbar instead.
        nextStepBtn.setVisibility(View.GONE);
    }

    @Override
    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    @Override
    public String getGroupId() {
        return groupInfo != null ? groupInfo.groupId : null;
    }

    @Override
    public void mofifySuccess() {
        // Carries the selected tag name so that listeners can update their display without
        // reloading.
        EventBus.getDefault().post(new LyGroupProfileChangeEvent(2, sortAdapter.getSelectedTagName()));
        SmUITool.showActivityResultTipMsgAndFinish(this, "修改成功");
    }


    private void initPresenter() {
        if (profilePresenter == null) {
            profilePresenter = new GroupProfileModifyPresenter(this);
        }
    }

    private void initParamsMap() {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
    }
}
