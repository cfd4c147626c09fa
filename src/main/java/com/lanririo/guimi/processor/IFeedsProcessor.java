/*
 * Requests for feeds, topics, comments and tips. Every method returns void and takes a
 * JsonHttpResponseHandler first and a token second, so results arrive only through the handler.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

public interface IFeedsProcessor {
    void getTopicRecommend(JsonHttpResponseHandler handler, String token);
    void getTopicList(JsonHttpResponseHandler handler, String token, int limit, int page);
    void getFeedDetail(JsonHttpResponseHandler handler, String token, String feedId);
    /**
     * Paged by limit and page, and scoped to both a user uid and one feed.
     */
    void getVideoPresentGiftList(JsonHttpResponseHandler handler, String token, String uid, int limit, int page, String feed_id);
    /**
     * Pages by the last seen comment id and a limit, instead of by a page number.
     */
    void getCommentList(JsonHttpResponseHandler handler, String token, String feedId, String lastCommentId, int limit);
    void sendReport(JsonHttpResponseHandler handler, String token, String to_uid, String type, String complaint, String reason);
    void commentFeed(JsonHttpResponseHandler handler, String token, String feedId, String commentId, String replyContent, boolean isAnonymous);
    void clearTips(JsonHttpResponseHandler handler, String token);
    /**
     * Pages by limit and offset, unlike the topic list, which uses limit and page.
     */
    void getTipList(JsonHttpResponseHandler handler, String token, int limit, int offset);
    void likeFeed(JsonHttpResponseHandler handler, String token, String feedId);
    void deleteFeed(JsonHttpResponseHandler handler, String token, String feedId);
    void deleteComment(JsonHttpResponseHandler handler, String token, String commentId);
    void deleteTip(JsonHttpResponseHandler handler, String token, String tips_id);
}
