/*
 * Maps group operations onto POSTs: listing, lookup, joining and leaving, join applications,
 * members, admins, blacklist and search. Each request method puts the token and its other fields
 * into a TreeMap, passes it with the stored context to ParamsUtils.buildSignedParams, and posts
 * the result to a Define URL. Results come back only through the caller's JsonHttpResponseHandler.
 * Ints are sent as decimal text, and some optional fields are left out of the map when empty or
 * negative. getGroupsByClass and getGroupsByTagAndSort share groupListV2Url and differ only in the
 * fields they send.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IGroupsProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class GroupsProcessor implements IGroupsProcessor {

	/**
	 * Runtime simple class name, used as the LogUtils tag.
	 */
	private String			logTag = this.getClass().getSimpleName();
	private Context			context;
	/**
	 * Taken once per instance from XAAHttpClient.getInstance(); every request in this class posts
	 * through it.
	 */
	private AsyncHttpClient	httpClient = XAAHttpClient.getInstance();

	/**
	 * The context is kept only for ParamsUtils.buildSignedParams.
	 */
	public GroupsProcessor(Context inContext) {
		this.context = inContext;
	}

	@Override
	public void getGroupsList(JsonHttpResponseHandler responseHandler, String token, int page, int limit) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("page", "" + page);
		// page and limit come from the caller and go as text, so page 2, limit 20 sends "2" and
		// "20".
		fieldMap.put("limit", "" + limit);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "getGroupsList start url:" + Define.groupListUrl);
		this.httpClient.post(Define.groupListUrl, params, responseHandler);
	}

	@Override
	public void getGroupInfo(JsonHttpResponseHandler responseHandler, String token, String groupId) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "getGroupInfo start url:" + Define.groupInfoUrl);
		this.httpClient.post(Define.groupInfoUrl, params, responseHandler);
	}

	@Override
	public void joinGroup(JsonHttpResponseHandler responseHandler, String token, String groupId) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "joinGroup start url:" + Define.groupJoinUrl);
		this.httpClient.post(Define.groupJoinUrl, params, responseHandler);
	}

	@Override
	public void exitGroup(JsonHttpResponseHandler responseHandler, String token, String groupId) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "ExitGroup start url:" + Define.groupQuitUrl);
		this.httpClient.post(Define.groupQuitUrl, params, responseHandler);
	}

	@Override
	public void dealGroupApply(JsonHttpResponseHandler responseHandler, String token, String groupId, String applyId,
			int dealResult) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);
		fieldMap.put("apply_id", applyId);
		// dealResult is sent as decimal text; its meaning is left to the server.
		fieldMap.put("deal_result", "" + dealResult);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "dealGroupApply start url:" + Define.groupDealJoinUrl);
		this.httpClient.post(Define.groupDealJoinUrl, params, responseHandler);
	}

	@Override
	public void getGroupApplyList(JsonHttpResponseHandler responseHandler, String token, String groupId, int page,
			int limit) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);
		fieldMap.put("page", "" + page);
		fieldMap.put("limit", "" + limit);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "getGroupApplyList start url:" + Define.groupJoinListUrl);
		this.httpClient.post(Define.groupJoinListUrl, params, responseHandler);
	}

	@Override
	public void blackGroupMember(JsonHttpResponseHandler responseHandler, String token, String groupId, String memId) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);
		// Blacklisting needs both the group and the member id, as does deleteGroupMember below.
		fieldMap.put("mem_id", memId);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "dealGroupApply start url:" + Define.groupBlackMemberUrl);
		this.httpClient.post(Define.groupBlackMemberUrl, params, responseHandler);
	}

	@Override
	public void deleteGroupMember(JsonHttpResponseHandler responseHandler, String token, String groupId, String memId) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);
		fieldMap.put("mem_id", memId);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "deleteGroupMember start url:" + Define.groupDelMemberUrl);
		this.httpClient.post(Define.groupDelMemberUrl, params, responseHandler);
	}

	@Override
	public void updateGroupInfo(JsonHttpResponseHandler responseHandler, String token, String groupId,
			String groupName, String groupDesc) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);
		// An empty or null groupName leaves group_name out of the request entirely rather than
		// sending an empty value.
		if (StringUtils.isNotEmpty(groupName)) {
			fieldMap.put("group_name", groupName);
		}
		// The same rule applies to the description: it is sent as group_description only when
		// non-empty.
		if (StringUtils.isNotEmpty(groupDesc)) {
			fieldMap.put("group_description", groupDesc);
		}

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "updateGroupInfo start url:" + Define.groupUpdateUrl);
		this.httpClient.post(Define.groupUpdateUrl, params, responseHandler);
	}

	@Override
	public void getGroupMemberList(JsonHttpResponseHandler responseHandler, String token, String groupId, int page,
			int limit) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);
		fieldMap.put("page", "" + page);
		fieldMap.put("limit", "" + limit);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "getGroupMemberList start url:" + Define.groupMemberListUrl);
		this.httpClient.post(Define.groupMemberListUrl, params, responseHandler);
	}

	@Override
	public void getGroupInfoByHxId(JsonHttpResponseHandler responseHandler, String token, String groupHxId) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		// Looks the group up by group_hx_id instead of group_id, posting to groupInfoByHxUrl.
		fieldMap.put("group_hx_id", groupHxId);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "getGroupInfoByGroupId start url:" + Define.groupInfoByHxUrl);
		this.httpClient.post(Define.groupInfoByHxUrl, params, responseHandler);
	}

	@Override
	public void sendGroupMessage(JsonHttpResponseHandler responseHandler, String token, String groupId, String message) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("group_id", groupId);
		// The message text is put into the map unchanged.
		fieldMap.put("message", message);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "getGroupInfoByGroupId start url:" + Define.groupModifyMessageUrl);
		this.httpClient.post(Define.groupModifyMessageUrl, params, responseHandler);
	}

	@Override
	public void cancelJoinApplication(JsonHttpResponseHandler responseHandler, String token, String groupId) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		// Only token and group_id are needed to withdraw an application.
		fieldMap.put("group_id", groupId);

		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		LogUtils.info(logTag, "getGroupInfoByGroupId start url:" + Define.groupCancelJoinUrl);
		this.httpClient.post(Define.groupCancelJoinUrl, params, responseHandler);
	}

	@Override
	public void getRecommendGroups(JsonHttpResponseHandler responseHandler, String token, int page, int limit) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "" + limit);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        LogUtils.info(logTag, "getGroupInfoByGroupId start url:" + Define.groupClassUrl);
        // This posts to groupClassUrl, and no class field is sent.
        this.httpClient.post(Define.groupClassUrl, params, responseHandler);
	}

    @Override
    public void getGroupsByClass(JsonHttpResponseHandler responseHandler, String token, int page, int limit, int classId) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "" + limit);
        // classId goes as class_id text; this is the only field that separates this call from
        // getRecommendGroups.
        fieldMap.put("class_id", "" + classId);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        LogUtils.info(logTag, "getGroupInfoByGroupId start url:" + Define.groupListV2Url);
        this.httpClient.post(Define.groupListV2Url, params, responseHandler);
    }

    @Override
    public void getGroupsByTagAndSort(JsonHttpResponseHandler responseHandler, String token, int page, int limit,
                                      int tagType, int tagId, int sortType) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "" + limit);
        // Each optional field is sent only when it is zero or more; for example tagType -1, tagId
        // 5, sortType 0 sends tag_id=5 and sort_type=0, with no tag_type.
        if (tagType >= 0)
            fieldMap.put("tag_type", "" + tagType);
        if (tagId >= 0)
            fieldMap.put("tag_id", "" + tagId);
        if (sortType >= 0)
            fieldMap.put("sort_type", "" + sortType);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        LogUtils.info(logTag, "getGroupInfoByGroupId start url:" + Define.groupListV2Url);
        // Shares groupListV2Url with getGroupsByClass; this call sends the tag and sort fields
        // instead of class_id.
        this.httpClient.post(Define.groupListV2Url, params, responseHandler);
	}

    @Override
    public void getJoinedGroupList(JsonHttpResponseHandler responseHandler, String token, int page, int limit) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "" + limit);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        LogUtils.info(logTag, "getGroupInfoByGroupId start url:" + Define.groupJoinedListUrl);
        this.httpClient.post(Define.groupJoinedListUrl, params, responseHandler);
    }

    @Override
    public void getGroupHotList(JsonHttpResponseHandler responseHandler, String token, int page, int limit) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "" + limit);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        LogUtils.info(logTag, "getGroupInfoByGroupId start url:" + Define.groupOfficialListUrl);
        // The hot list is fetched from groupOfficialListUrl.
        this.httpClient.post(Define.groupOfficialListUrl, params, responseHandler);
    }

    @Override
    public void getGroupNewList(JsonHttpResponseHandler responseHandler, String token, int page, int limit) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "" + limit);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        LogUtils.info(logTag, "getGroupInfoByGroupId start url:" + Define.groupRecommendListUrl);
        // The new list is fetched from groupRecommendListUrl.
        this.httpClient.post(Define.groupRecommendListUrl, params, responseHandler);
    }

    @Override
    public void setGroupAdmin(JsonHttpResponseHandler responseHandler, String token, String groupId, String memId) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("group_id", groupId);
        // Setting and removing an admin send identical fields and differ only in the URL.
        fieldMap.put("mem_id", memId);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, context);
        this.httpClient.post(Define.groupAddManagerUrl, params, responseHandler);
    }

    @Override
    public void removeGroupAdmin(JsonHttpResponseHandler responseHandler, String token, String groupId, String memId) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("group_id", groupId);
        fieldMap.put("mem_id", memId);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, context);
        this.httpClient.post(Define.groupRemoveManagerUrl, params, responseHandler);
    }

    @Override
    public void getGroupBlacklistPage(JsonHttpResponseHandler responseHandler, String token, int page, int limit, String groupId) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "" + limit);
        // This is the only group list call here that also sends group_id next to the paging
        // fields.
        fieldMap.put("group_id", groupId);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, context);
        this.httpClient.post(Define.groupBlacklistUrl, params, responseHandler);

    }

    @Override
    public void cancelGroupBlack(JsonHttpResponseHandler responseHandler, String token, String groupId, String blackId) {
        // Concatenation sends a null blackId as the text "null".
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("black_id", "" + blackId);
        fieldMap.put("group_id", groupId);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, context);
        this.httpClient.post(Define.groupCancelBlackUrl, params, responseHandler);
    }

    @Override
    public void searchGroups(JsonHttpResponseHandler responseHandler, String token, String keyWorld) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        // The search text goes in the k_word field exactly as the keyWorld argument gives it.
        fieldMap.put("k_word", keyWorld);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, context);
        this.httpClient.post(Define.groupSearchUrl, params, responseHandler);
    }

    @Override
    public void searchGroupsByClass(JsonHttpResponseHandler responseHandler, String token, String keyWorld, int page, int limit, int classId) {
        TreeMap<String, String> fieldMap = new TreeMap<String, String>();
        fieldMap.put("token", token);
        fieldMap.put("k_word", keyWorld);
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "" + limit);
        // Adds paging and class_id to the same k_word search and posts to groupSearchByClassUrl.
        fieldMap.put("class_id", "" + classId);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, context);
        this.httpClient.post(Define.groupSearchByClassUrl, params, responseHandler);
    }

}
