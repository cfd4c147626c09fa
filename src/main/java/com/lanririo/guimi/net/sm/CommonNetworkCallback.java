/*
 * Turns a CommonSubscriber's raw callbacks into success and failure hooks for replies that extend
 * BaseNetModel. onSuccess checks ret against NET_RET_KEY_SUCCESSFUL; a match goes to
 * onRealNetRequestSuccuss, and any other value calls onRealNetRequestFailCode and then
 * onRealNetRequestFail. Transport errors from onFailed also end in onRealNetRequestFail, so
 * subclasses handle both kinds of failure in one place.
 */
package com.lanririo.guimi.net.sm;

import com.common.net.CommonSubscriber;
import com.common.net.LifecycleManagerFactory;
import com.lanririo.guimi.net.ResponseException;
import com.lanririo.guimi.vo.sm.BaseNetModel;

public abstract class CommonNetworkCallback<T extends BaseNetModel> extends CommonSubscriber<T> {



    /**
     * Given to the base subscriber through getLiftcycleManager.
     */
    LifecycleManagerFactory mLifcycleManager;

    public CommonNetworkCallback(LifecycleManagerFactory lifcycleManager) {
        mLifcycleManager=lifcycleManager;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public LifecycleManagerFactory getLiftcycleManager() {
        return mLifcycleManager;
    }

    boolean isSuccess=false;

    @Override
    public void onSuccess(T data) {
        if(data.getRet()==BaseNetModel.NET_RET_KEY_SUCCESSFUL){
            onRealNetRequestSuccuss(data);
        }else{
            // The code hook runs before the message hook, so a subclass can record the error code
            // before it reacts to the message. It does nothing unless overridden.
            onRealNetRequestFailCode(data.getErrorcode());
            onRealNetRequestFail(data.getErrormsg());
        }
    }
    @Override
    public void onFailed(Throwable e) {
        // Only a ResponseException passes its own message on. Any other throwable becomes "unknown
        // error" and its detail is lost.
        if(e instanceof ResponseException){
            onRealNetRequestFail(((ResponseException) e).message);
        }else{
            onRealNetRequestFail("unknown error");
        }
    }

    /**
     * 请求成功
     */
    protected abstract void onRealNetRequestSuccuss(T data);

    /**
     * 请求失败
     */
    protected abstract void onRealNetRequestFail(String msg);

    /**
     * 请求失败错误码
     */
    protected void onRealNetRequestFailCode(int code){

    }
}
