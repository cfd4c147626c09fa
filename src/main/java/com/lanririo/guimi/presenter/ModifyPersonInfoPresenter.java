/*
 * Sends the view's modification parameters to update the logged-in user's profile, then relays
 * success or the failure message back to the view.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IModifyView;
import com.lanririo.guimi.vo.sm.BaseNetModel;

public class ModifyPersonInfoPresenter extends BaseNetPresenter{

    private final IModifyView view;

    public ModifyPersonInfoPresenter(IModifyView myView) {
        view  = myView;
    }

    public void updateProfile(){
       // getModifyParams is read once, when this call is made, so edits made in the view
       // afterwards are not part of the request.
       SmApi.getInstance().updateLoginUserinfo(view.getModifyParams(),
               new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
                   @Override
                   protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                       view.requestSuccess();
                   }

                   @Override
                   protected void onRealNetRequestFail(String errorMsg) {
                       view.requestFail(errorMsg);
                   }
               });
    }

}
