/*
 * Requests for groups: listing, membership, administration and search. Every method returns void,
 * takes a JsonHttpResponseHandler and a token first, and reports only through that handler. The
 * list calls page by page and limit. searchGroups takes only a keyword, with no paging, while
 * searchGroupsByClass adds page, limit and a class id.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

public interface IGroupsProcessor {
    void getGroupsList(JsonHttpResponseHandler responseHandler, String token, int page, int limit);
    void getGroupInfo(JsonHttpResponseHandler responseHandler, String token, String groupId);
    void joinGroup(JsonHttpResponseHandler responseHandler, String token, String groupId);
    void exitGroup(JsonHttpResponseHandler responseHandler, String token, String groupId);
    /**
     * dealResult is an int outcome applied to one applyId within the group.
     */
    void dealGroupApply(JsonHttpResponseHandler responseHandler, String token, String groupId, String applyId, int dealResult);
    void getGroupApplyList(JsonHttpResponseHandler responseHandler, String token, String groupId, int page, int limit);
    void blackGroupMember(JsonHttpResponseHandler responseHandler, String token, String groupId, String memId);
    void deleteGroupMember(JsonHttpResponseHandler responseHandler, String token, String groupId, String memId);
    void updateGroupInfo(JsonHttpResponseHandler responseHandler, String token, String groupId, String groupName, String groupDesc);
    void getGroupMemberList(JsonHttpResponseHandler responseHandler, String token, String groupId, int page, int limit);
    /**
     * Looks a group up by the groupHxId string rather than by the group id.
     */
    void getGroupInfoByHxId(JsonHttpResponseHandler responseHandler, String token, String groupHxId);
    void sendGroupMessage(JsonHttpResponseHandler responseHandler, String token, String groupId, String message);
    void cancelJoinApplication(JsonHttpResponseHandler responseHandler, String token, String groupId);
    void getRecommendGroups(JsonHttpResponseHandler responseHandler, String token, int page, int limit);
    void getGroupsByClass(JsonHttpResponseHandler responseHandler, String token, int page, int limit, int classId);
    /**
     * Combines paging with three int filters: tagType, tagId and sortType.
     */
    void getGroupsByTagAndSort(JsonHttpResponseHandler responseHandler, String token, int page, int limit, int tagType, int tagId, int sortType);
    void getJoinedGroupList(JsonHttpResponseHandler responseHandler, String token, int page, int limit);
    void getGroupHotList(JsonHttpResponseHandler responseHandler, String token, int page, int limit);
    void getGroupNewList(JsonHttpResponseHandler responseHandler, String token, int page, int limit);
    /**
     * Pairs with removeGroupAdmin; both take the same groupId and memId inputs.
     */
    void setGroupAdmin(JsonHttpResponseHandler responseHandler, String token, String groupId, String memId);
    void removeGroupAdmin(JsonHttpResponseHandler responseHandler, String token, String groupId, String memId);
    /**
     * Mind the argument order: page and limit come before groupId here, unlike getGroupApplyList
     * and getGroupMemberList, where groupId comes first.
     */
    void getGroupBlacklistPage(JsonHttpResponseHandler responseHandler, String token, int page, int limit, String groupId);
    void cancelGroupBlack(JsonHttpResponseHandler responseHandler, String token, String groupId, String blackId);
    void searchGroups(JsonHttpResponseHandler responseHandler, String token, String keyWorld);
    void searchGroupsByClass(JsonHttpResponseHandler responseHandler, String token, String keyWorld, int page, int limit, int classId);
}
