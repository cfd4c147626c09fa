/*
 * Fetches the SmChatRondeUserinfo model for the message-history header. It marks success on the
 * view before handing over the data.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IMessageHistoryHeaderView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmChatRondeUserinfo;

public class MessegeHistoryHeaderPresenter extends BaseNetPresenter{

    private final IMessageHistoryHeaderView view;

    public MessegeHistoryHeaderPresenter(IMessageHistoryHeaderView mView){
        view = mView;
    }

    public void loadChatRondeUserinfo(){
        SmApi.getInstance().getChatRondeUserinfo(new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                handleUserinfo((SmChatRondeUserinfo) baseNetModel);
            }

            protected void handleUserinfo(SmChatRondeUserinfo info){
                view.requestSuccess();
                view.handleResultData(info);
            }

            // This body is empty, so a failed request calls neither requestSuccess nor
            // requestFail, and the view gets no signal at all.
            @Override
            protected void onRealNetRequestFail(String errorMsg) {

            }
        });
    }
}
