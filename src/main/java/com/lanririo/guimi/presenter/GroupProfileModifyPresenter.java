/*
 * Saves edits to a group's profile. The group id and parameter map come from the view, and a
 * successful reply, whose body is ignored, triggers requestSuccess followed by mofifySuccess.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IGroupProfileModifyView;
import com.lanririo.guimi.vo.sm.BaseNetModel;

public class GroupProfileModifyPresenter extends BaseNetPresenter {

    private final IGroupProfileModifyView view;

    public GroupProfileModifyPresenter(IGroupProfileModifyView mView){
        this.view = mView;
    }

    public void saveGroupProfile(){
        // Both the id and the map are taken from the view at the moment saveGroupProfile runs, and
        // failures surface only through requestFail.
        SmApi.getInstance().updateGroupInfo(view.getGroupId(), view.getParamsMap(), new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                view.requestSuccess();
                view.mofifySuccess();
            }

            @Override
            protected void onRealNetRequestFail(String errmsg) {
                view.requestFail(errmsg);
            }
        });
    }


}
