/*
 * Shows one group's detail screen and drives the user's single action on it: apply to join, cancel
 * a pending application, leave, or disband. The GroupInfo passed in fills the photo wall and base
 * info at once. GroupInfoPresenter then loads fresh data into handleNetGroupInfo, which maps the
 * member type onto groupStatus. groupStatus is the shared state: initGroupStatus turns it into the
 * button label, doGroupHandle picks the confirm dialog from it, and after startNetHandle the
 * outcome arrives in handleNetResult, which either finishes the screen or moves groupStatus and
 * relabels the button. Two EventBus subscribers reload the data after a profile edit and close the
 * screen when the group is destroyed.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.LyGroupDestroyEvent;
import com.lanririo.guimi.event.sm.LyGroupProfileChangeEvent;
import com.lanririo.guimi.presenter.GroupInfoPresenter;
import com.lanririo.guimi.presenter.IView.IGroupInfoView;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.sm.dialog.EnterGroupDialog;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.ui.sm.widget.LyGroupPhotoWallLayout;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.sm.LyGroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/ly/group_info")
public class LyGroupInfoActivity extends BaseActivity implements IGroupInfoView {

    @Autowired
    public GroupInfo groupInfo;

    @Autowired
    public String currentBgKey;

    @BindView(R.id.edit_img)
    ImageView editImg;

    @BindView(R.id.root_photo__wall_layout)
    LyGroupPhotoWallLayout groupPhotoWallLayout;

    @BindView(R.id.group_base_info_layout)
    GroupBaseInfoLayout groupBaseInfoLayout;

    @BindView(R.id.group_handle_btn)
    Button groupHandleBtn;

    private EnterGroupDialog enterGroupDialog;
    private ComDialog exitGroupDialog;
    private ComDialog cancelApplyDialog;
    private ComDialog disbandDialog;
    private SmCertificationUtil certificationUtil;

    /**
     * Action code shared by the button label, the dialog choice and handleNetResult: 0 leave, 1
     * apply to join, 2 disband, 3 cancel application. It starts at 1, so the button offers joining
     * until server data says otherwise.
     */
    private int groupStatus = 1;
    /**
     * Built with this activity as its view when the field is set, and released in onDestroy.
     */
    private GroupInfoPresenter presenter = new GroupInfoPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setTransparentStatusBar(this);
        // Registered here and unregistered in onDestroy, so both subscribers below are live for
        // the activity's whole lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.ly_activity_group_info);
        // Views must be bound and the routed extras injected before init, because init reads
        // groupInfo, currentBgKey and the bound layouts.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        init();
    }

    private void init() {
        // Without a groupInfo extra nothing is loaded, and only the default join label is shown.
        if (groupInfo != null) {
            groupPhotoWallLayout.setData(groupInfo.url);
            // The loading dialog opened here is closed by hideDialog in requestSuccess,
            // requestFail or getGroupInfoFail.
            showSmDialog();
            presenter.loadGroupInfo();
            groupBaseInfoLayout.setData(groupInfo, currentBgKey);
        }
        initGroupStatus();
    }

    /**
     * Maps groupStatus to the button text. An unknown value leaves the button blank.
     */
    private void initGroupStatus() {
        String statusText = "";
        switch (groupStatus) {
            case 0:
                statusText = getString(R.string.group_info_exit);
                break;
            case 1:
                statusText = getString(R.string.group_info_join_application);
                break;
            case 2:
                statusText = "解散群组";
                break;
            case 3:
                statusText = getString(R.string.group_info_cancle_application);
                break;
            default:
                break;
        }
        groupHandleBtn.setText(statusText);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the three views wired by the view binding, and the handle button's action depends on
     * groupStatus.
     */
    @OnClick({R.id.group_handle_btn, R.id.back_img, R.id.edit_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_img:
                Map<String, Object> map = new HashMap<>();
                // The key "groupInfo" matches the extra that LyGroupProfileActivity's injector
                // reads.
                map.put("groupInfo", groupInfo);
                ARoutUtil.navigateWithParams("/ly/group_profile", map);
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.group_handle_btn:
                doGroupHandle();
                break;
            default:
                break;
        }
    }


    /**
     * Each status opens its own confirmation dialog, and every confirm path ends in
     * startNetHandle. An unknown status does nothing.
     */
    private void doGroupHandle() {
        switch (groupStatus) {
            case 0:
                showExitGroupDialog();
                break;
            case 1:
                showJoinGroupDialog();
                break;
            case 2:
                showDisbandDialogGroupDialog();
                break;
            case 3:
                showCancelApplyJoinGroupDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Joining needs a loaded groupInfo and a passing VIP check. SmCertificationUtil is created on
     * first use, and if the check fails no dialog opens.
     */
    private void showJoinGroupDialog() {
        if (groupInfo == null) {
            return;
        }
        if (certificationUtil == null) {
            certificationUtil = new SmCertificationUtil(LyGroupInfoActivity.this);
        }
        if (certificationUtil.checkVipPermmision()) {
            // The dialog is built once with the tickets value present at that moment and then
            // reused. A later refresh of groupInfo.tickets does not rebuild it.
            if (enterGroupDialog == null) {
                enterGroupDialog = new EnterGroupDialog(this, groupInfo.tickets);
                enterGroupDialog.setOnEnterGroupBtnClickListner(new EnterGroupDialog.OnEnterGroupBtnClickListner() {
                    @Override
                    public void onEnterGroupBtnClick() {
                        startNetHandle();
                    }
                });
            }
            enterGroupDialog.show();
        }
    }

    /**
     * The leave, cancel-application and disband dialogs follow one pattern: each is created on
     * first use and cached, cancel only dismisses it, and confirm dismisses it and then starts the
     * request.
     */
    private void showExitGroupDialog() {
        if (exitGroupDialog == null) {
            exitGroupDialog = new ComDialog(LyGroupInfoActivity.this, "", getString(R.string.group_info_confirm_exit), 0, true);
            exitGroupDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {
                    exitGroupDialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    exitGroupDialog.dismiss();
                    startNetHandle();
                }
            });
        }
        exitGroupDialog.show();
    }

    private void showCancelApplyJoinGroupDialog() {
        if (cancelApplyDialog == null) {
            cancelApplyDialog = new ComDialog(LyGroupInfoActivity.this, "", getString(R.string.group_info_confirm_cancel_join_application), 0, true);
            cancelApplyDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {
                    cancelApplyDialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    cancelApplyDialog.dismiss();
                    startNetHandle();
                }
            });
        }
        cancelApplyDialog.show();
    }

    private void showDisbandDialogGroupDialog() {
        if (disbandDialog == null) {
            disbandDialog = new ComDialog(LyGroupInfoActivity.this, "", "您确认解散该群", 0, true);
            disbandDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {
                    disbandDialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    disbandDialog.dismiss();
                    startNetHandle();
                }
            });
        }
        disbandDialog.show();
    }

    /**
     * Takes no arguments; the view interface offers getCurrentGroupStatus and getGroupId, which
     * carry the state the action needs.
     */
    private void startNetHandle() {
        showSmDialog();
        presenter.handleGroupAction();
    }

    @Override
    public int getCurrentGroupStatus() {
        return groupStatus;
    }

    @Override
    public String getGroupId() {
        // Requires groupInfo to be non-null. It is null only when the screen was opened without
        // the extra.
        return groupInfo.groupId;
    }

    @Override
    public void handleNetResult(int code, int netResult) {
        // The cases follow the groupStatus numbering: 0 and 2 finish the screen with a tip, while
        // 1 and 3 stay on it and relabel the button.
        switch (code) {
            case 0:
                //退出
                SmUITool.showActivityResultTipMsgAndFinish(this, getString(R.string.group_info_exit_tip));
                break;
            case 1:
                //加群
                if (isHadInGroup(netResult)) {
                    groupStatus = 0;
                    groupInfo.memberType = 1;
                    Intent intent = new Intent(LyGroupInfoActivity.this, ChatActivity.class);
                    intent.putExtra(ChatFragment.chatTypeKey, 2);
                    intent.putExtra("group_info", groupInfo);
                    startActivity(intent);
                } else {
                    groupStatus = 3;
                }
                initGroupStatus();
                break;
            case 2:
                SmUITool.showActivityResultTipMsgAndFinish(this, "您以成功解散该群");
                break;
            case 3:
                SmUITool.showActivityResultTipMsg(this, getString(R.string.group_info_cancle_apply_tip));
                // After cancelling, the screen stays open and returns to status 1, so the user can
                // apply again.
                groupStatus = 1;
                initGroupStatus();
            default:
                break;
        }
    }

    private boolean isHadInGroup(int netResult) {
        return netResult > 0;
    }

    @Override
    public void getGroupInfoFail(String msg) {
        hideDialog();
        SmUITool.showActivityErrorMsg(this, msg);
    }

    @Override
    public void handleNetGroupInfo(LyGroupInfo lyGroupInfo) {
        groupBaseInfoLayout.setData(lyGroupInfo);

        boolean isHadApply = lyGroupInfo.getResult().getHad_apply() == 1;
        int memType = lyGroupInfo.getResult().getMem_type();
        // mem_type 0 is a non-member, giving status 3 if had_apply is 1 and status 1 otherwise.
        // Types 1 and 3 become 0, and type 2 becomes 2 and shows the edit icon. Any other type
        // hides the button but keeps the old status. Example: mem_type 0 with had_apply 1 gives
        // status 3 and the cancel-application label.
        if (memType == 0) {
            groupStatus = isHadApply ? 3 : 1;
        } else if (memType == 1 || memType == 3) {
            groupStatus = 0;
        } else if (memType == 2) {
            groupStatus = 2;
            editImg.setVisibility(View.VISIBLE);
        } else {
            groupHandleBtn.setVisibility(View.GONE);
        }
        initGroupStatus();
        groupInfo.tickets = lyGroupInfo.getResult().getTickets();
        groupInfo.className = lyGroupInfo.getResult().getClass_name();
        groupInfo.classId = lyGroupInfo.getResult().getClass_id();
        List<String> imgPaths = new ArrayList<>();
        // Up to six picture paths are gathered in order, skipping empty ones. pic2 to pic6 are
        // trimmed before the empty check, but pic1 is not.
        if (!TextUtils.isEmpty(lyGroupInfo.getResult().getGroup_pic1())) {
            imgPaths.add(lyGroupInfo.getResult().getGroup_pic1());
        }
        if (!TextUtils.isEmpty(lyGroupInfo.getResult().getGroup_pic2().trim())) {
            imgPaths.add(lyGroupInfo.getResult().getGroup_pic2());
        }
        if (!TextUtils.isEmpty(lyGroupInfo.getResult().getGroup_pic3().trim())) {
            imgPaths.add(lyGroupInfo.getResult().getGroup_pic3());
        }
        if (!TextUtils.isEmpty(lyGroupInfo.getResult().getGroup_pic4().trim())) {
            imgPaths.add(lyGroupInfo.getResult().getGroup_pic4());
        }
        if (!TextUtils.isEmpty(lyGroupInfo.getResult().getGroup_pic5().trim())) {
            imgPaths.add(lyGroupInfo.getResult().getGroup_pic5());
        }
        if (!TextUtils.isEmpty(lyGroupInfo.getResult().getGroup_pic6().trim())) {
            imgPaths.add(lyGroupInfo.getResult().getGroup_pic6());
        }
        // The photo wall and groupPics change only when at least one picture exists. With only
        // pic1 and pic3 set, groupPics has length 2 and keeps that order.
        if (imgPaths.size() > 0) {
            groupInfo.groupPics = new String[imgPaths.size()];
            imgPaths.toArray(groupInfo.groupPics);
            groupPhotoWallLayout.setData(imgPaths);
        }
    }

    @Override
    public Context getProxyContext() {
        return LyGroupInfoActivity.this;
    }

    @Override
    public void requestSuccess() {
        hideDialog();
    }

    @Override
    public void requestFail(String msg) {
        hideDialog();
        ToastUtil.showToast(LyGroupInfoActivity.this, msg);
    }

    @Subscribe
    public void onGetGroupProfileChangeEvent(LyGroupProfileChangeEvent event) {
        presenter.loadGroupInfo();
    }


    /**
     * Runs on the main thread. It closes the screen with a tip only when the event's groupId
     * equals this group's hxGroupId, and it ignores events when that id is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGroupDestroyEvent(LyGroupDestroyEvent event) {
        if (groupInfo != null && !TextUtils.isEmpty(groupInfo.hxGroupId)) {
            if (groupInfo.hxGroupId.equals(event.groupId)) {
                SmUITool.showActivityResultTipMsgAndFinish(this, "该群已解散");
            }
        }
    }

}
