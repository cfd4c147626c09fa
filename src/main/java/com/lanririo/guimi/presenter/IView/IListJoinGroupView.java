/*
 * An abstract class rather than an interface, so subclasses must implement only the context and
 * join-success methods, while the inherited success and failure callbacks default to no-ops.
 */
package com.lanririo.guimi.presenter.IView;

import android.content.Context;

import com.lanririo.guimi.vo.sm.LyGroupListInfo;

public abstract class IListJoinGroupView implements IBaseView{
    public abstract Context getProxyContext();
    public abstract void onApplyJoinGroupSuccess(LyGroupListInfo.ResultBean.GroupListBean bean);
    public void requestSuccess() {
    }

    public void requestFail(String message) {
    }
}
