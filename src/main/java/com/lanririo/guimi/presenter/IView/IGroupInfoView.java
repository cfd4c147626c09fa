/*
 * Supplies a group id, a Context and the current status as an int, and receives the group info,
 * its own failure message, and a result made of a code and a type.
 */
package com.lanririo.guimi.presenter.IView;

import android.content.Context;

import com.lanririo.guimi.vo.sm.LyGroupInfo;

public interface IGroupInfoView extends IBaseView {
    Context getProxyContext();
    String getGroupId();

    void handleNetGroupInfo(LyGroupInfo info);
    void getGroupInfoFail(String msg);

    int getCurrentGroupStatus();
    void handleNetResult(int code, int type);
}
