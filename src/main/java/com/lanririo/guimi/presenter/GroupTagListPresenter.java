/*
 * Fetches the list of group tags and gives it to an IGroupTagListView, and also stores one field
 * of the reply in shared static state.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.SMDefine;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IGroupTagListView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.LyGroupTagListInfo;

public class GroupTagListPresenter extends BaseNetPresenter {


    private final IGroupTagListView view;

    public GroupTagListPresenter(IGroupTagListView iBaseNetView) {
        this.view = iBaseNetView;
    }

    public void loadGroupTags() {
        SmApi.getInstance().getGroupTagInfo(new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                LyGroupTagListInfo result = (LyGroupTagListInfo) baseNetModel;
                handleGroupTags(result);
            }



            protected void handleGroupTags(LyGroupTagListInfo result) {
                view.requestSuccess();
                view.handleNetData(result);
                // SMDefine.downloadDir is static, so each successful load overwrites it for the
                // whole process with the reply's ticket_pic value. It is set only after the view
                // has been updated.
                SMDefine.downloadDir = result.getResult().getTicket_pic();
            }

            @Override
            protected void onRealNetRequestFail(String errmsg) {
                view.requestFail(errmsg);
            }
        });
    }
}
