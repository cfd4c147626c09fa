/*
 * Starts a VIP purchase for an item id by one of four routes. Each route calls SmApi.buyVip with a
 * different numeric code and a CommonNetworkCallback tied to lifecycleManager. For balance and
 * reward, a successful reply is itself the end of the purchase, so the view is told directly. For
 * WeChat and Alipay, the reply carries order data that goes to the PayProcessor singleton with the
 * payCallback given at construction, and that callback learns the outcome. The Alipay route first
 * checks that a certain package is installed, and on every route request failures reach the view's
 * requestFail.
 */
package com.lanririo.guimi.presenter;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IPayView;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.PayProcessor;
import com.lanririo.guimi.processor.impl.RechargeProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.PayInfo;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmBuyVipInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SmPayPresenter extends BaseNetPresenter {
    private final IPayView payView;
    /**
     * Used only on the WeChat and Alipay routes, where PayProcessor reports the external payment
     * result here rather than to payView.
     */
    private PayProcessor.PayCallback payCallback;
    private RechargeProcessor rechargeProcessor;

    public SmPayPresenter(IPayView payView, PayProcessor.PayCallback payCallback) {
        // The view's context is read before the field is assigned, so payView must already be
        // non-null here.
        rechargeProcessor = new RechargeProcessor(payView.getContext());
        this.payView = payView;
        this.payCallback = payCallback;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Sends code 3 with the id; the success body is cast but none of its fields are read, because
     * success alone means the purchase is done.
     */
    public void payByBalance(String id) {
        SmApi.getInstance().buyVip(id, 3, new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                // Relies on buyVip delivering an SmBuyVipInfo; any other model type would throw
                // ClassCastException here.
                SmBuyVipInfo mBuyVipInfo = ((SmBuyVipInfo) baseNetModel);
                handleBuyVipSuccess(mBuyVipInfo);
            }

            protected void handleBuyVipSuccess(SmBuyVipInfo mBuyVipInfo) {
                payView.doPaySuccessByBalanceOrRewaord();
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                payView.requestFail(errorMsg);
            }
        });
    }

    /**
     * Same flow as payByBalance; only the code differs (4 here, 3 there).
     */
    public void payByReward(String id) {
        SmApi.getInstance().buyVip(id, 4, new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                SmBuyVipInfo mBuyVipInfo = ((SmBuyVipInfo) baseNetModel);
                handleBuyVipSuccess(mBuyVipInfo);
            }

            protected void handleBuyVipSuccess(SmBuyVipInfo mBuyVipInfo) {
                payView.doPaySuccessByBalanceOrRewaord();
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                payView.requestFail(errorMsg);
            }
        });
    }


    /**
     * Sends code 1; the purchase is not finished on success here, only when PayProcessor later
     * reports through payCallback.
     */
    public void payByWechat(String id) {
        SmApi.getInstance().buyVip(id, 1, new CommonNetworkCallback(lifecycleManager) {

            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                SmBuyVipInfo mBuyVipInfo = ((SmBuyVipInfo) baseNetModel);
                handleWechatPayInfo(mBuyVipInfo);
            }

            protected void handleWechatPayInfo(SmBuyVipInfo mBuyVipInfo) {
                PayInfo payInfo = new PayInfo();
                // Walks result, then order, then pay_info with no null checks, so a success reply
                // missing any level throws NullPointerException inside the callback.
                SmBuyVipInfo.ResultBean.OrderBean.PayInfoBean pay_info = mBuyVipInfo.getResult().getOrder().getPay_info();
                payInfo.appId = pay_info.getAppid();
                payInfo.nonceStr = pay_info.getNoncestr();
                payInfo.packageValue = pay_info.getPackageX();
                payInfo.partnerId = pay_info.getPartnerid();
                payInfo.prepayId = pay_info.getPrepayid();
                payInfo.sign = pay_info.getSign();
                // PayInfo keeps the timestamp as text, so the numeric value is converted with
                // String.valueOf.
                payInfo.timeStamp = String.valueOf(pay_info.getTimestamp());
                // Uses the application context rather than the view's, unlike the Alipay route.
                PayProcessor.getInstance().payWithWechat(GuimiApplication.getInstance(), payInfo, payCallback);
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                payView.requestFail(errorMsg);
            }
        });
    }


    public void payByAlipay(String id) {
        PackageManager packageManager = GuimiApplication.getInstance().getPackageManager();
        // A NameNotFoundException means the package is absent: the user gets a toast and no order
        // is requested. Any other RuntimeException from the lookup is ignored, and the request
        // goes ahead.
        try {
            packageManager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(GuimiApplication.getInstance(), R.string.please_install_alipay, Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {

        }
        // Sends code 2; this request happens only after the package check has passed.
        SmApi.getInstance().buyVip(id, 2, new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                SmBuyVipInfo mBuyVipInfo = ((SmBuyVipInfo) baseNetModel);
                handleAlipayInfo(mBuyVipInfo);
            }

            protected void handleAlipayInfo(SmBuyVipInfo mBuyVipInfo) {
                // The server sends the Alipay order as one string, which is passed on unchanged
                // with the view's context.
                String ali_order = mBuyVipInfo.getResult().getAli_order();
                PayProcessor.getInstance().payWithAlipay(payView.getContext(), ali_order, payCallback);
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                payView.requestFail(errorMsg);
            }
        });

    }

    /**
     * Handles a raw JSON reply. A "ret" of 0 sends the "result.pay_info" string to payWithAlipay;
     * any other value goes to onFailure with a null throwable, so both failure kinds share one
     * toast.
     */
    private class AlipayRechargeHandler extends NativeJsonHttpResponseHandler {
        /**
         * Must be set before a reply arrives, since onSuccess reads the view context and
         * payCallback through it.
         */
        SmPayPresenter presenter;

        @Override
        public void onSuccess(int code, Header[] headers, JSONObject response) {
            super.onSuccess(code, headers, response);
            // optInt gives 0 when "ret" is absent, so a reply without it takes the success branch.
            int res = response.optInt("ret");
            if (res == 0) {
                JSONObject data = response.optJSONObject("result");
                // optJSONObject gives null when "result" is missing, and this call would then
                // throw NullPointerException.
                String payInfo = data.optString("pay_info");
                PayProcessor.getInstance().payWithAlipay(presenter.payView.getContext(), payInfo, presenter.payCallback);

            } else {
                onFailure(code, headers, null, response);
            }
        }

        @Override
        public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(code, headers, throwable, response);
            // Builds the toast text from the HTTP code, throwable and body together.
            String message = ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), code, throwable, response);
            Toast.makeText(GuimiApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same shape as AlipayRechargeHandler, but here "pay_info" is a JSON object turned into a
     * PayInfo by parseWechatJson.
     */
    private class WeChatRechargeHandler extends NativeJsonHttpResponseHandler {
        SmPayPresenter presenter;

        @Override
        public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(code, headers, throwable, response);
            String message = ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), code, throwable, response);
            Toast.makeText(GuimiApplication.getInstance(), message, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onSuccess(int code, Header[] headers, JSONObject response) {
            super.onSuccess(code, headers, response);
            int res = response.optInt("ret");
            if (res == 0) {
                JSONObject data = response.optJSONObject("result");
                // A missing "result" object leaves data null and throws here.
                PayInfo payInfo = PayInfo.parseWechatJson(data.optJSONObject("pay_info"));
                PayProcessor.getInstance().payWithWechat(GuimiApplication.getInstance(), payInfo, presenter.payCallback);
            } else {
                onFailure(code, headers, null, response);
            }
        }
    }
}
