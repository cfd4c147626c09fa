package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.vo.sm.BaseNetModel;

/**
 * Callback that forwards the settings result to the presenter's view; it is built with a null
 * lifecycle manager, and presenter must be set before any result arrives.
 */
class VoiceSettingPresenter$1 extends CommonNetworkCallback<BaseNetModel> {
    VoiceSettingPresenter presenter;

    @Override
    protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
        presenter.view.requestSuccess();
    }

    @Override
    protected void onRealNetRequestFail(String errorMsg) {
        presenter.view.requestFail(errorMsg);
    }

    protected VoiceSettingPresenter$1() {
        super(null);
    }

}
