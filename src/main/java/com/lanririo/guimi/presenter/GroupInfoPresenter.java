/*
 * Drives a group detail screen: loadGroupInfo fetches the group named by view.getGroupId, and
 * handleGroupAction sends one of four membership requests chosen by the view's current status. A
 * join reply carries a ticket count that is passed to handleNetResult, while exit, disband and
 * cancel use InnerCallBack and pass -1 instead. Each successful action also posts an
 * LyGroupStatusChangeEvent on the default EventBus.
 */
package com.lanririo.guimi.presenter;

import com.common.net.LifecycleManagerFactory;
import com.lanririo.guimi.event.sm.LyGroupStatusChangeEvent;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IGroupInfoView;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.LyApplyJoinGroupSuccessInfo;
import com.lanririo.guimi.vo.sm.LyGroupInfo;

import org.greenrobot.eventbus.EventBus;

public class GroupInfoPresenter extends BaseNetPresenter {


    private final IGroupInfoView view;

    public GroupInfoPresenter(IGroupInfoView iView) {
        this.view = iView;
    }


    public void loadGroupInfo() {
        SmApi.getInstance().getGroupInfo(view.getGroupId(), new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel model) {
                LyGroupInfo result = (LyGroupInfo) model;
                handleGroupInfo(result);
            }

            // Here requestSuccess runs before handleNetGroupInfo, and a load failure goes to
            // getGroupInfoFail rather than requestFail.
            protected void handleGroupInfo(LyGroupInfo result) {
                view.requestSuccess();
                view.handleNetGroupInfo(result);
            }

            @Override
            protected void onRealNetRequestFail(String errMsg) {
                view.getGroupInfoFail(errMsg);
            }
        });
    }

    public void handleGroupAction() {
        // The status is read once when the request is sent, and a value outside 0 to 3 matches no
        // case and sends nothing.
        switch (view.getCurrentGroupStatus()) {
            case 0:
                //退出圈圈
                SmApi.getInstance().exitGroup(view.getGroupId(), new InnerCallBack(lifecycleManager));
                break;
            case 1:
                //加入圈圈
                SmApi.getInstance().joinGroup(view.getGroupId(), new ApplyJoinGroupInnerCallBack(lifecycleManager));
                break;
            case 2:
                //解散圈圈
                SmApi.getInstance().disbandGroup(view.getGroupId(), new InnerCallBack(lifecycleManager));
                break;
            case 3:
                //取消加入申请
                SmApi.getInstance().cancelJoinGroupApply(view.getGroupId(), new InnerCallBack(lifecycleManager));
                break;
        }
    }

    private class ApplyJoinGroupInnerCallBack extends CommonNetworkCallback {

        @Override
        protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
            LyApplyJoinGroupSuccessInfo lyApplyJoinGroupSuccessInfo = (LyApplyJoinGroupSuccessInfo) baseNetModel;
            handleJoinSuccess(lyApplyJoinGroupSuccessInfo);
        }

        ApplyJoinGroupInnerCallBack(LifecycleManagerFactory lifecycleManagerFactory) {
            super(lifecycleManagerFactory);
        }

        protected void handleJoinSuccess(LyApplyJoinGroupSuccessInfo baseNetModel) {
            view.requestSuccess();
            // The status is read again when the reply arrives, so the view receives whatever
            // status it holds then, together with the ticket count from the reply.
            view.handleNetResult(view.getCurrentGroupStatus(), baseNetModel.getResult().getTickets());
            EventBus.getDefault().post(new LyGroupStatusChangeEvent());
        }


        @Override
        protected void onRealNetRequestFail(String errmsg) {
            view.requestFail(errmsg);
        }

        /**
         * Receives the numeric error code. Only the code below opens the balance dialog, and any
         * other code does nothing in this override.
         */
        @Override
        protected void onRealNetRequestFailCode(int errCode) {
            // 余额不足
            if (errCode == 220000015) {
                SmUITool.showInsufficientBalanceDialog(view.getProxyContext());
            }
        }
    }


    /**
     * Shared by exit, disband and cancel-apply. Their replies are not inspected, so success just
     * refreshes the view with -1 as the ticket count and posts the status change event.
     */
    private class InnerCallBack extends CommonNetworkCallback<BaseNetModel> {


        InnerCallBack(LifecycleManagerFactory manager) {
            super(manager);
        }

        @Override
        protected void onRealNetRequestSuccuss(BaseNetModel lyBaseNetModel) {
            view.requestSuccess();
            view.handleNetResult(view.getCurrentGroupStatus(), -1);
            EventBus.getDefault().post(new LyGroupStatusChangeEvent());
        }


        @Override
        protected void onRealNetRequestFail(String errmsg) {
            view.requestFail(errmsg);
        }

    }


}
