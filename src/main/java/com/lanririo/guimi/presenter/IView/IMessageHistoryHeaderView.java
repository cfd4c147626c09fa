/*
 * Receives the SmChatRondeUserinfo result through one callback, plus the base success and failure
 * callbacks.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmChatRondeUserinfo;

public interface IMessageHistoryHeaderView extends IBaseView {
    void handleResultData(SmChatRondeUserinfo info);
}
