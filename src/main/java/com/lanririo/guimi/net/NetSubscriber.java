/*
 * Base listener for every request. It shows a wait view when the request starts, classifies each
 * reply by ret and errorcode, and routes the outcome to the subclass's onSuccess or onFailed
 * callbacks while tearing the wait view down. The wait view is the given LoadingLayout or, when
 * none is set, a progress dialog created from mContext. Passing false to the boolean constructor
 * skips both.
 */
package com.lanririo.guimi.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.ui.AccountConflictDialogActivity;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;

import rx.Subscriber;

public abstract class NetSubscriber<T extends BaseInfoModel> extends Subscriber<T> {


    Context mContext;

    LoadingLayout loadingView;

    XAAProgressDialog dialog;

    boolean isShowNetWaitView = true;

    boolean isSuccess = false;


    public NetSubscriber(Context mContext) {
        this.mContext = mContext;
    }


    public NetSubscriber(LoadingLayout loadingView) {
        this.loadingView = loadingView;
    }

    public NetSubscriber(boolean isShowNetWaitView) {
        this.isShowNetWaitView = isShowNetWaitView;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (isShowNetWaitView) {
            if (loadingView != null) {
                loadingView.onLoading();
            } else {
                dialog = new XAAProgressDialog(mContext);
                dialog.show();
            }
        }
    }


    @Override
    public void onCompleted() {
        if (isShowNetWaitView) {
            if (loadingView != null) {
                // The loading layout is hidden only after onNext saw a success; after a failure
                // reply it is left as it stands.
                if (isSuccess)
                    loadingView.onHide();
            } else {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onNext(T model) {
        if (model.ret == BaseInfoModel.NET_RET_KEY_FAITURE) {
            switch (model.errorcode) {
                // 账号冲突类错误码，弹出账号冲突对话框
                case 4017:
                case 4026:
                    // These codes open the account conflict screen from the application context.
                    // That needs FLAG_ACTIVITY_NEW_TASK because the context is not an Activity.
                    // These codes never reach onFailed.
                    Intent intent = new Intent(GuimiApplication.getInstance(), AccountConflictDialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GuimiApplication.getInstance().startActivity(intent);
                    break;
                default:
                    // Other failure codes call both overloads, so a subclass overriding the
                    // two-argument form still gets the one-argument call.
                    onFailed(model.errormsg);
                    onFailed(model.errorcode, model.errormsg);
                    break;
            }

        } else if (model.ret == BaseInfoModel.NET_RET_KEY_SUCCESSFUL) {
            isSuccess = true;
            onSuccess(model);
        } else {
            onFailed("未知错误");
        }

    }


    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (loadingView != null) {
            loadingView.onHide();
        }
        // onError ends the stream without onCompleted, so the wait view must be torn down here
        // too.
        if (dialog != null)
            dialog.dismiss();
        if (e instanceof ResponseException) {
            onFailed(((ResponseException) e).message);
        } else {
            Log.i("RetrofitTest", "NetSubscriber 获取数据失败");
            onFailed(e);
        }
    }

    public abstract void onSuccess(T model);

    public abstract void onFailed(String errormsg);

    public abstract void onFailed(Throwable throwable);

    public void onFailed(int errorCode, String errormsg) {

    }
}
