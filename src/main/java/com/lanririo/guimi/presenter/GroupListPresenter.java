/*
 * Loads one page of groups for a tag and passes the LyGroupListInfo reply to an IGetGroupListView,
 * or the error message to requestFail.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IGetGroupListView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.LyGroupListInfo;

public class GroupListPresenter extends BaseNetPresenter {

    private final IGetGroupListView view;

    public GroupListPresenter(IGetGroupListView mView){
        this.view = mView;
    }

    public void loadGroupList(){
        // Page and tag id are read from the view at call time, so the view must already hold the
        // page it wants before loadGroupList runs. The data is handed over before requestSuccess.
        SmApi.getInstance().getGroupListInfo(view.getPage(), view.getTagId(), new CommonNetworkCallback(lifecycleManager){
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                LyGroupListInfo result  = (LyGroupListInfo)baseNetModel;
                handleGroupListInfo(result);
            }

            protected void handleGroupListInfo(LyGroupListInfo result) {
                view.handleNetResultData(result);
                view.requestSuccess();
            }

            @Override
            protected void onRealNetRequestFail(String errMsg) {
                view.requestFail(errMsg);
            }
        });
    }
}
