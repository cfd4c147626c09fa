package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IfeedbackProcessor;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

/**
 * 意见反馈相关接口
 *
 */
public class FeedbackProcessor implements IfeedbackProcessor {

    private AsyncHttpClient client = null;
    private Context context = null;

    /**
     * The client comes from a shared singleton, so the context is kept only to tag requests,
     * letting cancelRequests drop just this caller's calls.
     */
    public FeedbackProcessor(Context context) {
        client = XAAHttpClient.getInstance();
        this.context = context;
    }

    /**
     * 取消当前上下文发起的请求
     */
    public void cancelRequests(boolean flag) {
        // The flag is passed through to AsyncHttpClient.cancelRequests as its
        // mayInterruptIfRunning argument.
        client.cancelRequests(context, flag);
    }

    /**
     * 提交反馈详情信息
     *
     * @param responseHandler 请求数据结果反馈接口
     * @param token           用户唯一标识
     * @param content         反馈内容
     * @param type            反馈类型
     * @param pic1            反馈图片
     * @param pic2            反馈图片
     * @param pic3            反馈图片
     * @param sys_version     系统版本号
     * @param device          设备信息
     */
    @Override
    public void submitFeedbackDetail(JsonHttpResponseHandler responseHandler, String token, String content, int type, String pic1, String pic2, String pic3, String sys_version, String device) {
        // Type 1 marks a plain feedback post; the empty be_reported_uid is dropped by
        // postFeedback, so no report target is sent.
        postFeedback(responseHandler, token, content, type, pic1, pic2, pic3, sys_version, device,"",1);
    }

    /**
     * 提交反馈详情信息
     *
     * @param responseHandler 请求数据结果反馈接口
     * @param token           用户唯一标识
     * @param content         反馈内容
     * @param type            反馈类型
     * @param pic1            反馈图片
     * @param pic2            反馈图片
     * @param pic3            反馈图片
     * @param sys_version     系统版本号
     * @param device          设备信息
     * @param be_reported_uid 被举报用户id
     */
    @Override
    public void submitFeedbackFull(JsonHttpResponseHandler responseHandler, String token, String content, int type,
                                   String pic1, String pic2, String pic3, String sys_version, String device,
                                   String be_reported_uid) {
        // Type 2 marks a report against a user; be_reported_uid is sent only when it is not empty.
        postFeedback(responseHandler, token, content, type, pic1, pic2, pic3, sys_version, device,be_reported_uid,2);
    }

    /**
     * Both the feedback and the report path post to the same URL, and the server tells them apart
     * by the "type" field set here from aType.
     */
    void postFeedback(JsonHttpResponseHandler responseHandler, String token, String content, int type, String pic1, String pic2, String pic3, String sys_version, String device,String be_reported_uid, int aType) {
        // A TreeMap keeps the keys sorted, so ParamsUtils sees them in a fixed order whatever the
        // order of the put calls.
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("content", content);
        // The method's "type" argument is sent as class_id, because the "type" key is already
        // taken by aType below.
        urlParams.put("class_id", type + "");
        urlParams.put("pic_1", pic1);
        urlParams.put("pic_2", pic2);
        urlParams.put("pic_3", pic3);
        urlParams.put("sys_version", sys_version);
        urlParams.put("device", device);
        if (StringUtils.isNotEmpty(be_reported_uid)){
            urlParams.put("be_reported_uid",be_reported_uid);
        }
        urlParams.put("type", ""+aType);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        // When ParamsUtils returns null, nothing is sent and the handler is never called, so the
        // caller gets no callback at all.
        if (lParams != null) {
            client.post(context, Define.feedbackAddUrl, lParams, responseHandler);
        }
    }

    /**
     * 获取反馈信息列表
     *
     * @param responseHandler 返回接口
     * @param token           用户唯一标识
     * @param page            当前所在页
     * @param limit           页长
     */
    @Override
    public void getFeedbackList(JsonHttpResponseHandler responseHandler, String token, int page, int limit) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("page", page + "");
        urlParams.put("limit", limit + "");

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(context, Define.feedbackListUrl, lParams, responseHandler);
        }
    }

    /**
     * 获取反馈信息的内容
     *
     * @param responseHandler 返回监听
     * @param token           用户唯一标识
     * @param page            页码
     * @param limit           页长
     * @param feedBackId      反馈Id
     */
    @Override
    public void getFeedbackDetail(JsonHttpResponseHandler responseHandler, String token, int page, int limit, String feedBackId) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("page", page + "");
        urlParams.put("limit", limit + "");
        urlParams.put("feed_back_id", feedBackId);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(context, Define.feedbackDetailUrl, lParams, responseHandler);
        }
    }

    /**
     * 回复反馈信息
     *
     * @param responseHandler 返回监听
     * @param token           用户唯一标识
     * @param feedBackId      反馈Id
     * @param replyContent    回复内容
     */
    public void replyFeedback(JsonHttpResponseHandler responseHandler, String token, String feedBackId, String replyContent) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("reply_content", replyContent);
        urlParams.put("feed_back_id", feedBackId);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(context, Define.feedbackReplyUrl, lParams, responseHandler);
        }
    }


}
