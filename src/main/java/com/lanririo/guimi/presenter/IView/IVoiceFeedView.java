/*
 * Receives SmVoiceFeedInfo; unlike the list views, it returns its page as a String.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmVoiceFeedInfo;

public interface IVoiceFeedView extends IBaseView {
    String getPage();
    void handleNetData(SmVoiceFeedInfo info);
}
