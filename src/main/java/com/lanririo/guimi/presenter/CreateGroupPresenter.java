/*
 * Asks the server whether the current user may create a group and hands the answer to the view. On
 * success the view first gets requestSuccess and then the permission data through handleNetResult.
 * On failure it gets requestFail with the error text. The inherited lifecycleManager is passed to
 * the network callback.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.ICreateGroup;
import com.lanririo.guimi.vo.sm.CreateGroupPermissonInfo;

public class CreateGroupPresenter extends BaseNetPresenter {
    private final ICreateGroup view;

    public CreateGroupPresenter(ICreateGroup view) {
        this.view = view;
    }

    public void requestCreateGroupPermission() {
        SmApi.getInstance().getCreateGroupPermission(
                new CommonNetworkCallback<CreateGroupPermissonInfo>(lifecycleManager) {
                    @Override
                    protected void onRealNetRequestSuccuss(CreateGroupPermissonInfo result) {
                        notifyPermissionInfo(result);
                    }

                    protected void notifyPermissionInfo(CreateGroupPermissonInfo data) {
                        view.requestSuccess();
                        view.handleNetResult(data);
                    }

                    @Override
                    protected void onRealNetRequestFail(String errorMsg) {
                        view.requestFail(errorMsg);
                    }
                });
    }

}
