package com.lanririo.guimi.presenter;

import com.lanririo.guimi.vo.sm.BaseNetModel;

import io.reactivex.functions.Function;

/**
 * Function wrapper forwarding each item to handleUploadResult; presenter must be set before apply
 * is called.
 */
final /* synthetic */ class VoiceSettingPresenter$$Lambda$0 implements Function {
    private VoiceSettingPresenter presenter;

    @Override
    public Object apply(Object obj) throws Exception {
        return presenter.handleUploadResult((BaseNetModel) obj);
    }

}
