package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

/**
 * User operations; results reach the handler passed to each call.
 */
public interface IUserProcessor {
    void deleteAllRemoteMessages(JsonHttpResponseHandler handler, String token);
    void getRemoteMessageList(JsonHttpResponseHandler handler, String token, int type);
    /**
     * byGender decides whether the list is filtered by gender.
     */
    void loadUserList(JsonHttpResponseHandler handler, String token, int page, int pageSize, boolean byGender);
    void getFollowListByKeyword(JsonHttpResponseHandler handler, String token, int page, int pageSize, boolean byGender, String query);
    void getFansList(JsonHttpResponseHandler handler, String token, int gender, boolean flag);
    void getFansListByKeyword(JsonHttpResponseHandler handler, String token, int gender, boolean flag, String query);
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
     * Unfollows the user given by the second string.
     */
    void unfollowUser(JsonHttpResponseHandler handler, String targetToken, String operationType);
    void getFollowList(JsonHttpResponseHandler handler, String token, int page, int pageSize, boolean byGender);
    void getPraiseList(JsonHttpResponseHandler handler, String token, int gender, boolean flag);
    void getBlockList(JsonHttpResponseHandler handler, String token, int page, int pageSize, boolean byGender, String query);
    void deleteRemoteMessage(JsonHttpResponseHandler handler, String toToken, String params);
    void getVisitorList(JsonHttpResponseHandler handler, String token, int type, boolean flag);
    void blockUser(JsonHttpResponseHandler handler, String fromToken, String toToken);
    void unblockUser(JsonHttpResponseHandler handler, String token, String uid);
}
