/*
 * Builds and sends the app's feed, circle, comment, tip, advert and picture-upload requests
 * through an asynchronous HTTP client. Each method follows the same path: it puts its arguments
 * into a TreeMap of string parameters, passes the map and the stored Context to
 * ParamsUtils.buildSignedParams, and posts the result to an endpoint taken from Define, leaving
 * the JsonHttpResponseHandler to receive the reply. When buildSignedParams returns null, no
 * request is made and this class does not call the handler. The processor holds only the client
 * and the Context, so its calls can be made in any order.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IFeedsProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 圈子相关接口
 *
 */
public class FeedsProcessor implements IFeedsProcessor {

    /**
     * Client taken once in the constructor; every request of this instance is posted through it.
     */
    private AsyncHttpClient client = null;
    /**
     * Context handed to buildSignedParams for each request and used as the key in cancelRequests;
     * it is held for the processor's whole lifetime.
     */
    private Context context = null;

    /**
     * Both fields are set here and never reassigned, so a processor stays bound to the Context it
     * was built with.
     */
    public FeedsProcessor(Context context) {
        client = XAAHttpClient.getInstance();
        this.context = context;
    }

    /**
     * 取消当前上下文发起的请求
     */
    public void cancelRequests(boolean flag) {
        // flag is passed straight to the client; in the loopj client it decides whether requests
        // that are already running may be interrupted.
        client.cancelRequests(context, flag);
    }

    /**
     * 加载圈子列表
     *
     * @param responseHandler 返回接口
     * @param token           用户唯一标识
     */
    public void getCircleList(JsonHttpResponseHandler responseHandler, String token) {
        // A TreeMap keeps its keys sorted, so buildSignedParams always receives the parameters in
        // key order, whatever order they are put in.
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);

        // A null result ends the method silently: nothing is posted and responseHandler never
        // fires, so a caller waiting on it gets no callback.
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            LogUtils.info("FeedsProcessor", "getCircleList url:" + Define.feedsTopicListUrl);
            client.post(Define.feedsTopicListUrl, lParams, responseHandler);
        }
    }

    /**
     * 根据分页加载话题列表
     *
     * @param responseHandler 返回接口
     * @param token           用户唯一标识
     * @param limit           页长
     * @param page            页码
     */
    @Override
    public void getTopicList(JsonHttpResponseHandler responseHandler, String token, int limit, int page) {
        // Numbers become decimal strings by concatenation, e.g. limit 20 and page 1 are sent as
        // "20" and "1"; no range check is made, so 0 or negative values reach the server as given.
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("limit", limit + "");
        urlParams.put("page", page + "");

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            LogUtils.info("FeedsProcessor", "getTopicList url:" + Define.topicListUrl);
            client.post(Define.topicListUrl, lParams, responseHandler);
        }
    }

    /**
     * 获取推荐话题
     *
     * @param responseHandler 返回接口
     * @param token           用户唯一标识
     */
    @Override
    public void getTopicRecommend(JsonHttpResponseHandler responseHandler, String token) {
        // Carries only the token, the same shape as getCircleList and getFilterTopicList, which
        // differ from it only in their endpoints.
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            LogUtils.info("FeedsProcessor", "getTopicRecommend url:" + Define.topicRecommendUrl);
            client.post(Define.topicMainRecommendListUrl, lParams, responseHandler);
        }
    }

    /**
     * 加载过滤的圈子
     *
     * @param responseHandler 返回接口
     * @param token           用户唯一标识
     */
    public void getFilterTopicList(JsonHttpResponseHandler responseHandler, String token) {
        // Same single-token request as getCircleList, but it goes to the filter endpoint.
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            LogUtils.info("FeedsProcessor", "getFilterTopicList url:" + Define.feedsFilterTopicListUrl);
            client.post(Define.feedsFilterTopicListUrl, lParams, responseHandler);
        }
    }

    /**
     * 获取圈子的分类
     *
     * @param responseHandler 返回接口
     * @param token           用户唯一标识
     */
    public void getCircleCategories(final JsonHttpResponseHandler responseHandler, String token) {
        // Unlike the other list loaders nearby, this request writes no log line.
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.topicListClassUrl, lParams, responseHandler);
        }
    }

    /**
     * 获取订阅详情
     *
     * @param responseHandler 界面回调
     * @param token           用户唯一标识
     * @param feedId          订阅id
     */
    @Override
    public void getFeedDetail(JsonHttpResponseHandler responseHandler, String token, String feedId) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        // A null feedId is stored as a null map value, which TreeMap permits; what the request
        // then carries is decided by buildSignedParams.
        urlParams.put("feed_id", feedId);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.feedsDetailUrl, lParams, responseHandler);
        }
    }

    /**
     * 获取话题对应的订阅列表
     *
     * @param responseHandler 界面类
     * @param token           用户唯一标识
     * @param topicId         话题Id
     * @param limit           页长
     * @param page            当前所在页
     * @param feeds_id        订阅id
     */
    public void getTopicVideoList(JsonHttpResponseHandler responseHandler, String token, String topicId, int limit, int page, String feeds_id) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("topic_id", topicId);
        urlParams.put("limit", "" + limit);
        urlParams.put("page", "" + page);
        // This list sends feed_id along with topic_id; note that limit comes before page in the
        // argument list, the reverse of getPraiseUserList.
        urlParams.put("feed_id", feeds_id);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.videoListUrl, lParams, responseHandler);
        }
    }

    /**
     * 获取订阅状态
     *
     * @param responseHandler 返回数据
     * @param token           用户唯一标识
     * @param feedId          订阅id
     */
    public void getFeedStatus(JsonHttpResponseHandler responseHandler, String token, String feedId) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("feed_id", feedId);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            // Status is fetched from videoDetailUrl, a different endpoint from the feedsDetailUrl
            // used by getFeedDetail, with the same token and feed_id pair.
            client.post(Define.videoDetailUrl, lParams, responseHandler);
        }
    }

    /**
     * 获取点赞的用户列表
     *
     * @param responseHandler 界面响应者
     * @param token           用户唯一标识
     * @param feedId          订阅Id
     * @param page            页码
     * @param limit           页长
     */
    public void getPraiseUserList(JsonHttpResponseHandler responseHandler, String token, String feedId, int page, int limit) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("feed_id", feedId);
        urlParams.put("page", page + "");
        // Here page comes before limit in the arguments; swapping them at a call site would still
        // compile, since both are ints.
        urlParams.put("limit", limit + "");

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.praiseUserListUrl, lParams, responseHandler);
        }
    }

    /**
     * 获取评论列表
     *
     * @param responseHandler  获取服务端返回数据接口
     * @param token            用户唯一标识
     * @param feedId           订阅id
     * @param lastCommentId    当前用户看见的最老的评论id
     * @param limit            每页加载评论数量上限
     */
    @Override
    public void getCommentList(JsonHttpResponseHandler responseHandler, String token, String feedId, String lastCommentId, int limit) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("feed_id", feedId);
        // Paging is by cursor rather than page number: last_comment_id marks where the next batch
        // starts and limit caps its size.
        urlParams.put("last_comment_id", lastCommentId);
        urlParams.put("limit", limit + "");

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.commentListUrl, lParams, responseHandler);
        }
    }

    /**
     * 添加点赞
     *
     * @param responseHandler 界面处理类
     * @param token           用户唯一标识
     * @param feedId          订阅Id
     */
    @Override
    public void likeFeed(JsonHttpResponseHandler responseHandler, String token, String feedId) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        // Only token and feed_id are sent, so the request carries no liked or unliked state; the
        // endpoint alone decides the action.
        urlParams.put("feed_id", feedId);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.addFeedLikeUrl, lParams, responseHandler);
        }
    }

    /**
     * 添加评论
     *
     * @param responseHandler 返回接口
     * @param token           用户唯一标识
     * @param feedId          订阅Id
     * @param commentId       评论Id
     * @param replyContent    回复内容
     * @param isAnonymous     是否匿名回复
     */
    @Override
    public void commentFeed(JsonHttpResponseHandler responseHandler, String token, String feedId, String commentId, String replyContent, boolean isAnonymous) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("feed_id", feedId);
        urlParams.put("comment_id", commentId);
        urlParams.put("reply_content", replyContent);
        // The boolean is encoded as text, e.g. true is sent as anonymous=1 and false as
        // anonymous=0.
        urlParams.put("anonymous", isAnonymous ? "1" : "0");

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.addCommentUrl, lParams, responseHandler);
        }
    }

    /**
     * 删除订阅
     *
     * @param responseHandler 数据接口
     * @param token           用户唯一标识
     * @param feedId          订阅Id
     */
    @Override
    public void deleteFeed(JsonHttpResponseHandler responseHandler, String token, String feedId) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        // Deleting a feed and deleting a comment use separate endpoints and key names, feed_id
        // here and comment_id in deleteComment.
        urlParams.put("feed_id", feedId);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.delFeedsUrl, lParams, responseHandler);
        }
    }

    /**
     * 删除评论
     *
     * @param responseHandler 返回数据
     * @param token           用户唯一标识
     * @param commentId       评论Id
     */
    @Override
    public void deleteComment(JsonHttpResponseHandler responseHandler, String token, String commentId) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        // Same two-parameter shape as deleteFeed, keyed by comment_id.
        urlParams.put("comment_id", commentId);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.delCommentUrl, lParams, responseHandler);
        }
    }

    /**
     * 举报
     *
     * @param responseHandler 返回
     * @param token           用户唯一标识
     * @param to_uid          被举报的用户Uid
     * @param type            类型
     * @param complaint       投诉
     * @param reason          理由
     */
    @Override
    public void sendReport(JsonHttpResponseHandler responseHandler, String token, String to_uid, String type, String complaint, String reason) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("to_uid", to_uid);
        urlParams.put("type", type);
        urlParams.put("complaint", complaint);
        // All five report fields are put whether or not they are empty, so an empty reason is
        // still sent as a key.
        urlParams.put("reason", reason);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.feedsReportUrl, lParams, responseHandler);
        }
    }

    /**
     * 自己的未处理的消息数据
     *
     * @param responseHandler 数据回调接口
     * @param token           用户唯一标识
     */
    public void getUnreadCount(JsonHttpResponseHandler responseHandler, String token) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        // Only the token is sent; the server works out the counts for that user.
        urlParams.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.tipsInfoUrl, lParams, responseHandler);
        }
    }

    /**
     * 加载消息提醒列表
     *
     * @param responseHandler  返回接口
     * @param token            用户唯一标识
     * @param limit            页长
     * @param offset           偏移量
     */
    @Override
    public void getTipList(JsonHttpResponseHandler responseHandler, String token, int limit, int offset) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("token", token);
        urlParams.put("limit", "" + limit);
        // Paging here uses limit and offset instead of a page number.
        urlParams.put("offset", "" + offset);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.tipsListUrl, lParams, responseHandler);
        }
    }

    /**
     * 清空消息提醒
     *
     * @param responseHandler 获取数据的回调接口
     * @param token           用户唯一标识
     */
    @Override
    public void clearTips(JsonHttpResponseHandler responseHandler, String token) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        // One request clears every tip for the token; deleteTip removes a single one by tips_id.
        urlParams.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.tipsClearUrl, lParams, responseHandler);
        }
    }

    /**
     * 删除消息提醒
     *
     * @param responseHandler 获取数据的回调接口
     * @param token           用户唯一标识
     * @param tips_id         消息提醒id
     */
    @Override
    public void deleteTip(JsonHttpResponseHandler responseHandler, String token, String tips_id) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("token", token);
        // tips_id is sent unchanged, with no emptiness check.
        urlParams.put("tips_id", tips_id);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.tipsDelUrl, lParams, responseHandler);
        }
    }

    /**
     * 发布订阅信息
     *
     * @param responseHandler 获取数据接口
     * @param content         feed内容
     * @param topic_id        话题Id
     * @param isVisible       是否好友话题
     * @param anonymous       匿名
     * @param is_pic          是否图片
     * @param pic_1           图片1
     * @param pic_2           图片2
     * @param pic_3           图片3
     * @param token           用户唯一标识
     */
    public void postFeed(final JsonHttpResponseHandler responseHandler, String content, String topic_id, String isVisible, String anonymous, String is_pic, String pic_1, String pic_2, String pic_3, String pic_4, String pic_5, String pic_6, String pic_7, String pic_8, String pic_9, String token) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        // Optional fields are added only when non-empty, so their keys are left out of the request
        // entirely; anonymous, is_pic and token are always put, even when null or empty.
        if (StringUtils.isNotEmpty(content)) {
            urlParams.put("content", content);//内容
        }
        if (StringUtils.isNotEmpty(topic_id)) {
            urlParams.put("topic_id", topic_id);//话题ID
        }
        urlParams.put("anonymous", anonymous);//是否匿名
        urlParams.put("is_pic", is_pic);//是否为图片

        // Picture keys follow the argument positions, e.g. pic_1 and pic_3 set with pic_2 empty
        // sends pic_1 and pic_3 with no pic_2 key.
        if (StringUtils.isNotEmpty(pic_1)) {
            urlParams.put("pic_1", pic_1);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_2)) {
            urlParams.put("pic_2", pic_2);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_3)) {
            urlParams.put("pic_3", pic_3);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_4)) {
            urlParams.put("pic_4", pic_4);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_5)) {
            urlParams.put("pic_5", pic_5);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_6)) {
            urlParams.put("pic_6", pic_6);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_7)) {
            urlParams.put("pic_7", pic_7);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_8)) {
            urlParams.put("pic_8", pic_8);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_9)) {
            urlParams.put("pic_9", pic_9);//图片地址
        }

        // isVisible is sent under the key is_friend_topic, and only when non-empty.
        if (StringUtils.isNotEmpty(isVisible)) {
            urlParams.put("is_friend_topic", isVisible);//是否好友话题
        }
        // Putting token last has no effect on the order sent, because the TreeMap sorts all keys
        // before signing.
        urlParams.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            LogUtils.info("FeedsProcessor", "postFeeds url:" + Define.addFeedsUrl);
            client.post(Define.addFeedsUrl, lParams, responseHandler);
        }
    }


    /**
     * 发布商品相关的订阅信息
     *
     * @param responseHandler 获取数据接口
     * @param content         feed内容
     * @param topic_id        话题Id
     * @param isVisible       是否好友话题
     * @param anonymous       匿名
     * @param is_pic          是否图片
     * @param pic_1           图片1
     * @param pic_2           图片2
     * @param pic_3           图片3
     * @param token           用户唯一标识
     */
    public void postGoodsFeed(final JsonHttpResponseHandler responseHandler, String content, String topic_id, String isVisible, String anonymous, String is_pic, String pic_1, String pic_2, String pic_3, String pic_4, String pic_5, String pic_6, String pic_7, String pic_8, String pic_9, String token,String goods_fight_id) {
        // Builds the same parameters as postFeed, plus goods_fight_id, and posts to the same
        // addFeedsUrl endpoint.
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        if (StringUtils.isNotEmpty(content)) {
            urlParams.put("content", content);//内容
        }
        if (StringUtils.isNotEmpty(topic_id)) {
            urlParams.put("topic_id", topic_id);//话题ID
        }
        urlParams.put("anonymous", anonymous);//是否匿名
        urlParams.put("is_pic", is_pic);//是否为图片

        if (StringUtils.isNotEmpty(pic_1)) {
            urlParams.put("pic_1", pic_1);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_2)) {
            urlParams.put("pic_2", pic_2);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_3)) {
            urlParams.put("pic_3", pic_3);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_4)) {
            urlParams.put("pic_4", pic_4);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_5)) {
            urlParams.put("pic_5", pic_5);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_6)) {
            urlParams.put("pic_6", pic_6);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_7)) {
            urlParams.put("pic_7", pic_7);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_8)) {
            urlParams.put("pic_8", pic_8);//图片地址
        }
        if (StringUtils.isNotEmpty(pic_9)) {
            urlParams.put("pic_9", pic_9);//图片地址
        }

        if (StringUtils.isNotEmpty(isVisible)) {
            urlParams.put("is_friend_topic", isVisible);//是否好友话题
        }
        // goods_fight_id is put even when null or empty, unlike the optional fields above.
        urlParams.put("goods_fight_id", goods_fight_id);
        urlParams.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            LogUtils.info("FeedsProcessor", "postFeeds url:" + Define.addFeedsUrl);
            client.post(Define.addFeedsUrl, lParams, responseHandler);
        }
    }

    /**
     * 请求订阅列表
     *
     * @param responseHandler 返回接口
     * @param msgType         消息类型
     * @param page            当前所在的分页
     * @param limit           返回结果数量的上限
     * @param uid             个人用户id，可为空
     * @param topic_id        话题id，可为空
     * @param last_feed_id    最后一条订阅id，可为空
     * @param token           用户唯一标识
     */
    public void getFeedsListByGoods(JsonHttpResponseHandler responseHandler, String msgType, String page, String limit, String uid, String topic_id, String last_feed_id, String token) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("type", msgType);
        urlParams.put("page", page);
        urlParams.put("limit", limit);
        // TextUtils.isEmpty is true for both null and "", so uid, topic_id and last_feed_id are
        // left out in either case; type, page and limit are always put as given.
        if (!TextUtils.isEmpty(uid)) {
            urlParams.put("uid", uid);
        }
        if (!TextUtils.isEmpty(topic_id)) {
            urlParams.put("topic_id", topic_id);
        }

        if (!TextUtils.isEmpty(last_feed_id)) {
            urlParams.put("last_feed_id", last_feed_id);
        }

        urlParams.put("token", token);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            LogUtils.info("FeedsProcessor", "getFeedsList url:" + Define.feedsListUrl);
            client.post(Define.feedsListUrl, lParams, responseHandler);
        }
    }
    /**
     * 请求商品相关的订阅列表
     *
     * @param responseHandler 返回接口
     * @param msgType         消息类型
     * @param page            当前所在的分页
     * @param limit           返回结果数量的上限
     * @param uid             个人用户id，可为空
     * @param topic_id        话题id，可为空
     * @param last_feed_id    最后一条订阅id，可为空
     * @param token           用户唯一标识
     * @param goods_fight_id  商品id
     */
    public void getGoodsFeedsList(JsonHttpResponseHandler responseHandler, String msgType, String page, String limit, String uid, String topic_id, String last_feed_id, String token,String goods_fight_id) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("type", msgType);
        urlParams.put("page", page);
        urlParams.put("limit", limit);
        if (!TextUtils.isEmpty(uid)) {
            urlParams.put("uid", uid);
        }
        if (!TextUtils.isEmpty(topic_id)) {
            urlParams.put("topic_id", topic_id);
        }

        if (!TextUtils.isEmpty(last_feed_id)) {
            urlParams.put("last_feed_id", last_feed_id);
        }

        // The goods_fight_id argument is sent under the key goods_id; postGoodsFeed sends it as
        // goods_fight_id, and both list methods post to feedsListUrl.
        urlParams.put("goods_id", goods_fight_id);
        urlParams.put("token", token);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            LogUtils.info("FeedsProcessor", "getFeedsList url:" + Define.feedsListUrl);
            client.post(Define.feedsListUrl, lParams, responseHandler);
        }
    }

    /**
     * Paged request to videoPresentGiftListUrl; uid, feed_id and token are put even when null, and
     * limit and page become decimal strings.
     */
    @Override
    public void getVideoPresentGiftList(JsonHttpResponseHandler responseHandler, String token, String uid, int limit, int page, String feed_id) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("token", token);
        urlParams.put("uid", uid);
        urlParams.put("limit", limit + "");
        urlParams.put("page", page + "");
        urlParams.put("feed_id", feed_id);

        RequestParams lParams = ParamsUtils.buildSignedParams(urlParams, context);
        if (lParams != null) {
            client.post(Define.videoPresentGiftListUrl, lParams, responseHandler);
        }
    }

    /**
     * 上传图片，filePaths中的每一项作为参数名，对应uriList中同位置的图片文件
     */
    public void uploadFeedPictures(JsonHttpResponseHandler responseHandler, String token,String picList,String[] filePaths,Uri[] uriList){
        // Only token and piclist go into the signed map; the image files are added to the returned
        // params later, so they are not part of what buildSignedParams sees.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        params.put("piclist", picList);
        RequestParams lParams = ParamsUtils.buildSignedParams(params, context);
        if (lParams != null){
            LogUtils.info("FeedsProcessor","uploadFeedsPicture start ");
            try{
                // filePaths and uriList are paired by index, each filePaths entry naming the form
                // field for the file at the same uriList position; a shorter uriList or a null
                // array throws inside this try and is handled as a failure.
                for (int i = 0; i < filePaths.length; i++){
                    // Every file is declared with content type image/png, whatever its real
                    // format.
                    lParams.put(filePaths[i], new File(uriList[i].getPath()), "image/png");
                }
            }catch (Exception e){
                LogUtils.info("FeedsProcessor","uploadFeedsPicture failed: " + e);
                // The failure is reported with status 0, no headers and a null JSON body, and
                // onFinish is then called directly, because no request will run to call it.
                responseHandler.onFailure(0, null, e, (JSONObject) null);
                responseHandler.onFinish();
                return;
            }
            // An exception while adding files ends the loop and nothing is posted; the handler
            // gets the failure instead, so a missing file never leads to a partial upload.
            client.post(Define.feedsUploadUrl,lParams,responseHandler);
        }
    }


    /**
     * 按类型获取广告
     */
    public void getAdsByType(JsonHttpResponseHandler responseHandler,String token,String type){
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("type", type);
        params.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(params, context);
        if (lParams != null){
            LogUtils.info("FeedsProcessor","getAdsByType url:" + Define.feedAdListUrl);
            client.post(Define.feedAdListUrl,lParams,responseHandler);
        }
    }

    /**
     * 按类型和话题获取广告
     *
     * @param topic_id  话题id
     */
    public void getAdsByTopic(JsonHttpResponseHandler responseHandler,String token,String type,String topic_id){
        // Differs from getAdsByType only by adding topic_id; both post to feedAdListUrl and log
        // the same message.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("type", type);
        params.put("topic_id", topic_id);
        params.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(params, context);
        if (lParams != null){
            LogUtils.info("FeedsProcessor","getAdsByType url:" + Define.feedAdListUrl);
            client.post(Define.feedAdListUrl,lParams,responseHandler);
        }
    }

    /**
     * 获取已关注的圈子
     */
    public void getFollowedCircles(JsonHttpResponseHandler responseHandler, String token){
        // Loads the circles the token's user already follows; only the token is sent.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(params, context);
        if (lParams != null){
            LogUtils.info("FeedsProcessor","follow circle" + Define.topicListFollowedUrl);
            client.post(Define.topicListFollowedUrl,lParams,responseHandler);
        }
    }

    /**
     * 推荐圈子
     */
    public void getRecommendCircles(JsonHttpResponseHandler responseHandler,String token){
        // Single-token request to the recommended-circles endpoint, with no paging.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        RequestParams lParams = ParamsUtils.buildSignedParams(params, context);
        if (lParams != null){
            LogUtils.info("FeedsProcessor","recommend circle");
            client.post(Define.topicListRecommendUrl,lParams,responseHandler);
        }
    }

    /**
     * 热门圈子，带分页
     */
    public void getRecommendCirclesPage(JsonHttpResponseHandler responseHandler,String token,int page_limit,int page){
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        // page_limit is sent under the key limit, e.g. page_limit 10 and page 2 give limit=10 and
        // page=2.
        params.put("limit", "" + page_limit);
        params.put("page", "" + page);
        RequestParams lParams = ParamsUtils.buildSignedParams(params, context);
        if (lParams != null){
            LogUtils.info("FeedsProcessor","recommend circle");
            client.post(Define.topicMainListUrl,lParams,responseHandler);
        }
    }
    /**
     * 关注圈子
     */
    public void followTopic(JsonHttpResponseHandler responseHandler,String token,String topic_id){
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        // followTopic and unfollowTopic send identical parameters and differ only in endpoint, so
        // the URL alone chooses the action.
        params.put("topic_id", topic_id);
        RequestParams lParams = ParamsUtils.buildSignedParams(params, context);
        if (lParams != null){
            LogUtils.info("FeedsProcessor","follow cirlce");
            client.post(Define.topicListFollowUrl,lParams,responseHandler);
        }
    }
    /**
     * 取消关注话题
     */
    public void unfollowTopic(JsonHttpResponseHandler responseHandler,String token,String topic_id){
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        // Same token and topic_id pair as followTopic, posted to the unfollow endpoint.
        params.put("topic_id", topic_id);
        RequestParams lParams = ParamsUtils.buildSignedParams(params, context);
        if (lParams != null){
            LogUtils.info("FeedsProcessor","unfollow cirlce");
            client.post(Define.topicListUnfollowUrl,lParams,responseHandler);
        }
    }
}
