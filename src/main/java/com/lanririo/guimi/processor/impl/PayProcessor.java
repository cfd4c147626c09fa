/*
 * Runs Alipay and WeChat payments and reports their outcome through one PayCallback kept in a
 * field. Each pay call first stores its callback, replacing any earlier one, and then starts the
 * payment. Alipay runs on a background thread whose result is posted to the main thread. WeChat
 * sends a request whose answer comes back later through onResp. getInstance lazily creates one
 * shared instance, though the public constructor still allows others.
 */
package com.lanririo.guimi.processor.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.PayInfo;
import com.lanririo.guimi.vo.PayResult;

public class PayProcessor implements IWXAPIEventHandler{

    private static PayProcessor instance;
    /**
     * Bound to the main looper so that Alipay results are delivered on the UI thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String tag = PayProcessor.class.getSimpleName();
    private PayCallback callback;

    public static PayProcessor getInstance(){
        // The null check runs once outside and once inside the class lock, so the lock is taken
        // only while no instance exists yet.
        if (instance == null) {
            synchronized(PayProcessor.class) {
                if (instance == null) {
                    instance = new PayProcessor();
                }
            }
        }

        return instance;
    }

    public PayProcessor(){

    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // Every response, of any type, is first shown as a toast of the error code followed by the
        // error text.
        ToastUtil.showToast(GuimiApplication.getInstance(), resp.errCode + resp.errStr);

        switch (resp.getType()) {
            case 5: // 微信支付结果
                String errMsg = resp.errStr;
                // Error codes other than OK, cancel and COMM are reported through fail with the
                // raw error code.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK://回调成功
                        if (callback != null) {
                            callback.success();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消操作，回调cancel事件
                        if (callback != null) {
                            callback.cancel();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_COMM://回调失败
                        if (callback != null) {
                            // ERR_COMM is reported with error number 0 instead of the actual code.
                            callback.fail(0, errMsg);
                        }

                        break;
                    default:
                        if (callback != null) {
                            callback.fail(resp.errCode, errMsg);
                        }
                        break;
                }
        }

    }

    public void payWithAlipay(final Activity activity, final String orderInfo, PayCallback payCallback){

        final PayTask payTask = new PayTask(activity);
        final String mOrderInfo = orderInfo;

        //设置回调
        callback = payCallback;

        //异步获取
        new Thread() {
            public void run() {
                super.run();
                // PayTask.pay blocks until the payment finishes, so it runs off the main thread.
                String result = payTask.pay(mOrderInfo, false);
                PayResult payResult = new PayResult(result);
                payResult.getResult();
                final String resultStatus = payResult.getResultStatus();

                mainHandler.post(new Runnable() {
                    public void run() {

                        // Status "9000" maps to success, "8000" to processing and "6001" to
                        // cancel. Any other status is parsed as an integer and passed to fail, so
                        // "4000" gives fail(4000, "error").
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // The callback is read from the shared field when this runnable runs,
                            // not captured earlier, so the result goes to whichever callback was
                            // stored last.
                            callback.success();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            callback.processing();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            callback.cancel();
                        } else {
                            callback.fail(Integer.parseInt(resultStatus), "error");
                        }
                    }
                });
            }

        }.start();

    }

    /***
     * 微信支付

     * @param context
     * @param payInfo
     */
    public void payWithWechat(Context context, PayInfo payInfo, PayCallback payCallback) {
        IWXAPI api;

        if("com.lanririo.guimi.shequ".equals("com.lanririo.guimi.sm.quanquan") || "com.lanririo.guimi.shipin".equals("com.lanririo.guimi.sm.quanquan")){
            api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", false);
        }else{
            api = WXAPIFactory.createWXAPI(context, Define.wxAppId, false);
        }

        //设置回调
        callback = payCallback;

        // When WeChat is not installed, fail is called at once with number 0 and a localized
        // install prompt, and no request is sent.
        if (api.isWXAppInstalled()) {
            // Success or failure arrives later in onResp, which uses the callback stored just
            // above.
            api.sendReq(payInfo.genWxPayReq());
        } else {
            callback.fail(0, GuimiApplication.getInstance().getString(R.string.please_isntall_wxpay));
        }
    }


    /**
     * Only the Alipay path calls processing; WeChat results use success, cancel or fail.
     */
    public interface PayCallback {
        void success();
        void fail(int errno, String errmsg);
        void cancel();
        void processing();
    }
}
