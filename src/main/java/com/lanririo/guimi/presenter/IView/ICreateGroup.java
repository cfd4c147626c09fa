/*
 * Receives the CreateGroupPermissonInfo result alongside the base success and failure callbacks.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.CreateGroupPermissonInfo;

public interface ICreateGroup extends IBaseView{
    void handleNetResult(CreateGroupPermissonInfo info);
}
