package com.garvatix.forever.connect.presenter;

/**
 * 接收端 关于了电话申请了的 一些回调接口
 */
public interface ApplyPlayCallback extends BaseCallback {

    /**
     * @desc 申请成功
     */
    void onApplySuccess(String applyId);

    /**
     * Called with the message of an insufficient-balance packet; any ApplyPlayPresenter using
     * this callback can get it.
     */
    void onInsufficientBalance(String message);

    void onCallStopped(String message);
}
