/*
 * Carries the fields of a WeChat or Alipay payment order. parseWechatJson fills the WeChat fields
 * from a server JSON object, and genWxPayReq copies them into the WeChat SDK's PayReq to launch
 * payment. The Alipay fields start with defaults for service, payment type, charset and timeout.
 */
package com.lanririo.guimi.vo;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

/**
 * 支付信息
 */
public class PayInfo {

    //微信支付字段
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue = "Sign=WXPay";
    public String nonceStr;
    public String timeStamp;
    public String sign;

    //支付宝支付字段
    // 商户号
    public String seller;
    // 接口名称
    public String service = "mobile.securitypay.pay";
    // 支付类型
    public String paymentType = "1";
    // 字符集，默认utf-8
    public String inputCharset = "utf-8";
    // 设置未付款交易的超时时间，默认30分钟
    public String timeOut = "30m";
    // 通知URL
    public String notifyUrl;
    // 商品描述
    public String body;
    // 商品标题
    public String subject;
    // 交易金额
    public String totaFee;
    //返回地址
    public String returnUrl = "";


    public String genAliPayOderInfo() {

        return "";
    }

    /**
     * Copies exactly the seven WeChat fields; the Alipay fields play no part.
     */
    public PayReq genWxPayReq() {
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = packageValue;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
        return payReq;
    }


    public static PayInfo parseWechatJson(JSONObject json) {
        PayInfo payInfo = new PayInfo();
        payInfo.appId = json.optString("appid");
        payInfo.nonceStr = json.optString("noncestr");
        payInfo.partnerId = json.optString("partnerid");
        payInfo.prepayId = json.optString("prepayid");
        payInfo.timeStamp = json.optString("timestamp");
        payInfo.sign = json.optString("sign");
        // optString yields an empty string when "package" is absent, so the Sign=WXPay default is
        // replaced in that case too. The other keys likewise become empty strings when missing.
        payInfo.packageValue = json.optString("package");
        return payInfo;
    }
}
