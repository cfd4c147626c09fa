/*
 * Requests for users and the social graph: follow, fan, praise, visitor and block lists, user
 * lookups, and remote messages. Each method returns void. All methods except cancelRequests take a
 * JsonHttpResponseHandler and a token first and report through that handler.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

public interface IUserProcessor {
    void deleteAllRemoteMessages(JsonHttpResponseHandler handler, String token);
    /**
     * Pages by offset alone, with no limit parameter.
     */
    void getRemoteMessageList(JsonHttpResponseHandler handler, String token, int offset);
    /**
     * gender decides which users the list holds.
     */
    void loadUserList(JsonHttpResponseHandler handler, String token, int page, int gender, boolean accurate);
    /**
     * The list calls here carry an accurate boolean. The follow and block lists take an explicit
     * limit, but the fan, praise, visitor and user lists do not.
     */
    void getFollowListByKeyword(JsonHttpResponseHandler handler, String token, int page, int limit, boolean accurate, String keyword);
    void getFansList(JsonHttpResponseHandler handler, String token, int page, boolean accurate);
    void getFansListByKeyword(JsonHttpResponseHandler handler, String token, int page, boolean accurate, String keyword);
    /**
     * Fetches one user's info by uid.
     */
    void getUserInfo(JsonHttpResponseHandler handler, String token, String uid);
    /**
     * The uids are sent as one comma-separated list.
     */
    void getUsersByIds(JsonHttpResponseHandler handler, String token, List<String> uids);
    /**
     * Cancels the requests made with this processor's context; no handler.
     */
    void cancelRequests(boolean mayInterruptIfRunning);
    /**
     * Unfollows the user given by uid.
     */
    void unfollowUser(JsonHttpResponseHandler handler, String token, String uid);
    void getFollowList(JsonHttpResponseHandler handler, String token, int page, int limit, boolean accurate);
    void getPraiseList(JsonHttpResponseHandler handler, String token, int page, boolean accurate);
    /**
     * keyword is part of the only block-list call, unlike the follow list, which has separate
     * keyword and non-keyword calls.
     */
    void getBlockList(JsonHttpResponseHandler handler, String token, int page, int limit, boolean accurate, String keyword);
    /**
     * Removes one message by msgId, whereas deleteAllRemoteMessages needs only the token.
     */
    void deleteRemoteMessage(JsonHttpResponseHandler handler, String token, String msgId);
    void getVisitorList(JsonHttpResponseHandler handler, String token, int page, boolean accurate);
    /**
     * Pairs with unblockUser; both are keyed by the same uid.
     */
    void blockUser(JsonHttpResponseHandler handler, String token, String uid);
    void unblockUser(JsonHttpResponseHandler handler, String token, String uid);
}
