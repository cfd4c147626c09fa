/*
 * Builds and sends the user requests: profile lookups, follow, fan, block, praise and visitor
 * lists, profile edits, picture upload, message deletion and reports. Each method fills a TreeMap
 * with server field names, passes it with the stored Context to ParamsUtils (buildSignedParams, or
 * buildMembersParams for group members), and posts the result to one fixed Define URL with the
 * caller's handler. On a null result nothing is posted and the handler gets no callback. The
 * update helpers all funnel into updateUserInfo, and loadUserList delegates to
 * loadUserListByGender. Several list methods overwrite currentPage with the page value they
 * request.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProcessor implements IUserProcessor
{
	private String tag = this.getClass().getSimpleName();
	private Context context;
	private AsyncHttpClient httpClient;
	/**
	 * Set by loadUserListByGender and by the fans, praise and visitor list methods to the value
	 * they send as page; each call overwrites it.
	 */
	private int currentPage;

	public UserProcessor(Context c)
	{
		this.context = c;
		httpClient = XAAHttpClient.getInstance();
	}

    @Override
	public void cancelRequests(boolean mayInterruptIfRunning) {
		// AsyncHttpClient matches requests by the Context they were posted with. In this class
		// only loadUserListByGender posts with context, so requests from the other methods are not
		// matched by this call.
		httpClient.cancelRequests(context, mayInterruptIfRunning);
	}

	public void joinGroupByInvite(JsonHttpResponseHandler uiCallbackHandler,
			String token, String groupId, String inviteSn)
	{
		// token，group_id，invite_sn
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("group_id", groupId);
		originalParams.put("invite_sn", inviteSn);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(Define.joinFromInviteUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void loadUserList(JsonHttpResponseHandler uiCallbackHandler,
			String token, int page, int gender, boolean accurate)
	{
		// Fixes the page size at 20 and forwards everything else. Note that loadUserListByGender
		// takes limit before page.
		loadUserListByGender(uiCallbackHandler, token, 20, page, gender,
                accurate);
    }

	@Override
	public void getUsersByIds(
			JsonHttpResponseHandler uiCallbackHandler, String token,
			List<String> uids)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		StringBuilder sb = new StringBuilder();
		// Joins the ids with commas and no trailing separator: ["3","8","15"] gives "3,8,15", a
		// single id gives just that id, and an empty list gives an empty string. A null list
		// throws NullPointerException before anything is sent.
		for (int i = 0; i < uids.size(); i++)
		{
			String uid = uids.get(i);
			sb.append(uid);
			if (i != uids.size() - 1)
			{
				sb.append(",");
			}
		}
		originalParams.put("token", token);
		originalParams.put("uidlist", sb.toString());
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "批量获取用户请求发送");
			httpClient.post(Define.selectUserUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void getFollowList(JsonHttpResponseHandler uiCallbackHandler,
			String token, int page, int limit, boolean accurate)
	{
		// token，page，limit，getallcount
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("page", page + "");
		originalParams.put("limit", limit + "");
		// accurate goes out as getallcount "1" when true and "0" when false. Every method here
		// that takes accurate uses this same mapping.
		originalParams.put("getallcount", (accurate ? 1 : 0) + "");
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "getUserList start ");
			httpClient.post(Define.followListUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void getFollowListByKeyword(JsonHttpResponseHandler uiCallbackHandler,
									  String token, int page, int limit, boolean accurate, String keyword)
	{
		// token，page，limit，getallcount
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("page", page + "");
		originalParams.put("limit", limit + "");
		originalParams.put("getallcount", (accurate ? 1 : 0) + "");
		// Sends the same request as getFollowList plus search, to the same followListUrl. A null
		// keyword is still stored, because TreeMap accepts null values.
		originalParams.put("search", keyword);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "getUserList start ");
			httpClient.post(Define.followListUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void getBlockList(JsonHttpResponseHandler uiCallbackHandler,
			String token, int page, int limit, boolean accurate, String keyword)
	{
		// token，page，limit，getallcount
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("page", page + "");
		originalParams.put("limit", limit + "");
		originalParams.put("getallcount", (accurate ? 1 : 0) + "");
		originalParams.put("search", keyword);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "getUserList start ");
			// Sends the same fields as getFollowListByKeyword but posts to userBlocklistUrl.
			httpClient.post(Define.userBlocklistUrl, params, uiCallbackHandler);
		}
	}

	public void loadUserListByGender(
			JsonHttpResponseHandler uiCallbackHandler, String token, int limit,
			int page, int gender, boolean accurate)
	{
		// token，limit，page，gender，getallcount
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		currentPage = page;
		originalParams.put("token", token);
		originalParams.put("limit", limit + "");
		originalParams.put("page", page + "");
		originalParams.put("gender", gender + "");
		originalParams.put("getallcount", (accurate ? 1 : 0) + "");
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "getUserList start ");
			// This is the only post in the class made with context, which is what ties it to
			// cancelRequests.
			httpClient.post(context, Define.getOnlineListUrl, params,
					uiCallbackHandler);
		}
	}

	@Override
	public void getUserInfo(JsonHttpResponseHandler uiCallbackHandler,
			String token, String username)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// The username argument is sent under the uid key.
		originalParams.put("uid", username);
		Log.d(tag, "getUserInfo username=" + originalParams.get("username"));
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "getUserInfo start ");
			httpClient.post(Define.searchUserUrl, params, uiCallbackHandler);
		}
	}

	public void praiseUser(JsonHttpResponseHandler uiCallbackHandler,
			String token, String uid)
	{
		// token，uid
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("uid", uid);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "praiseOtherUser start ");
			httpClient.post(Define.praiseUrl, params, uiCallbackHandler);
		}
	}

	public void followUser(JsonHttpResponseHandler uiCallbackHandler,
			String token, String uid)
	{
		// token，uid
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("uid", uid);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "guanZhuOtherUser start ");
			httpClient.post(Define.followUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void unblockUser(JsonHttpResponseHandler uiCallbackHandler,
			String token, String uid)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("uid", uid);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "unblockOtherUser start ");
			httpClient.post(Define.unblockUserUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void blockUser(JsonHttpResponseHandler uiCallbackHandler,
			String token, String uid)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("uid", uid);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "blockOtherUser start ");
			httpClient.post(Define.blockUserUrl, params, uiCallbackHandler);
		}
	}

	public void updateUserInfo(JsonHttpResponseHandler uiCallbackHandler,
			String token, TreeMap<String, String> originalParams)
	{
		// Adds token to the caller's own map, so the TreeMap passed in is modified. The update
		// helpers below have already put the same token, so this put just replaces it with an
		// equal value. Any other keys in the map are sent unchanged, which lets one endpoint carry
		// every profile edit.
		originalParams.put("token", token);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "updateUserInfo start ");
			httpClient.post(Define.updateAccountInfoAltUrl, params,
					uiCallbackHandler);
		}
	}

	public void updateNickname(JsonHttpResponseHandler uiCallbackHandler,
			String token, String nickname)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("nickname", nickname);
		updateUserInfo(uiCallbackHandler, token, originalParams);
	}

	public void updateGender(JsonHttpResponseHandler uiCallbackHandler,
			String token, int gender)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// gender is sent as decimal text, so 2 becomes "2".
		originalParams.put("gender", gender + "");
		updateUserInfo(uiCallbackHandler, token, originalParams);
	}

	public void updateCity(JsonHttpResponseHandler uiCallbackHandler,
			String token, String city)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("city", city);
		updateUserInfo(uiCallbackHandler, token, originalParams);
	}

	public void updateBirthInfo(JsonHttpResponseHandler uiCallbackHandler,
			String token, int age, String constellation, String date)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// age is sent as text, constellation under star and date under birthday unchanged, all in
		// one request.
		originalParams.put("age", age + "");
		originalParams.put("star", constellation);
		originalParams.put("birthday", date);
		updateUserInfo(uiCallbackHandler, token, originalParams);
	}

	public void updateSignature(JsonHttpResponseHandler uiCallbackHandler,
			String token, String sign)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("signature", sign);
		updateUserInfo(uiCallbackHandler, token, originalParams);
	}

	public void updateTagList(JsonHttpResponseHandler uiCallbackHandler,
			String token, String tagIds)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// tagIds is passed through as a single string under taglist; no joining or splitting
		// happens here.
		originalParams.put("taglist", tagIds);
		updateUserInfo(uiCallbackHandler, token, originalParams);
	}

	public void uploadUserPics(JsonHttpResponseHandler uiCallbackHandler,
			String token, String deletelist, String[] filedLabels, Uri[] filePaths)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// deletelist is sent as the piclist field. The files are attached after signing, so only
		// the text fields pass through buildSignedParams.
		originalParams.put("piclist", deletelist);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			Log.d(tag, "updateUserPicList start ");
			try
			{
				// Files are paired with labels by index, and the loop runs over filedLabels, so
				// filePaths needs at least as many entries. A shorter filePaths array, a Uri whose
				// getPath is null, or a file that RequestParams cannot open throws here and is
				// caught below.
				for (int i = 0; i < filedLabels.length; i++)
				{
					params.put(filedLabels[i], new File(filePaths[i].getPath()),
							"image/png");
				}
			} catch (Exception e)
			{
				Log.e(tag, "updateUserPicList attach failed", e);
				// The failure is reported straight to the handler with status 0, no headers and a
				// null JSON body, then onFinish is called. The method returns without posting, so
				// the caller sees onFailure followed by onFinish, as for a failed request.
				uiCallbackHandler.onFailure(0, null, e, (JSONObject) null);
				uiCallbackHandler.onFinish();
				return;
			}
			httpClient.post(Define.uploadAccountPicAltUrl, params,
					uiCallbackHandler);
		}
	}

	public void setDoNotDisturb(JsonHttpResponseHandler uiCallbackHandler,
			String token, String newStatus)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("newstatus", newStatus);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "setDonotBeDisturbed url:" + Define.displayUrl);
			httpClient.post(Define.displayUrl, params, uiCallbackHandler);
		}
	}

	public void changePassword(JsonHttpResponseHandler uiCallbackHandler,
			String token, String oldPassword, String newPassword)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// Both passwords are sent exactly as given; nothing here compares or checks them.
		originalParams.put("newpwd", newPassword);
		originalParams.put("oldpwd", oldPassword);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "setDonotBeDisturbed url:" + Define.updatePwdAltUrl);
			httpClient.post(Define.updatePwdAltUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void unfollowUser(JsonHttpResponseHandler uiCallbackHandler,
			String token, String uid)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("uid", uid);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "unFollowUser url:" + Define.unfollowUrl);
			httpClient.post(Define.unfollowUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void getFansList(
			JsonHttpResponseHandler uiCallbackHandler, String token, int gender,
			boolean accurate)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		// The gender argument is what goes out as page and into currentPage. No gender field is
		// sent, and the page size is fixed at 20.
		currentPage = gender;
		originalParams.put("token", token);
		originalParams.put("limit", "20");
		originalParams.put("page", gender + "");
		originalParams.put("getallcount", (accurate ? 1 : 0) + "");
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "getUserFansList url:" + Define.fansListUrl);
			httpClient.post(Define.fansListUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void getFansListByKeyword(
			JsonHttpResponseHandler uiCallbackHandler, String token, int gender,
			boolean accurate, String keyword)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		currentPage = gender;
		originalParams.put("token", token);
		originalParams.put("limit", "20");
		originalParams.put("page", gender + "");
		originalParams.put("getallcount", (accurate ? 1 : 0) + "");
		originalParams.put("search", keyword);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "getUserFansList url:" + Define.fansListUrl);
			httpClient.post(Define.fansListUrl, params, uiCallbackHandler);
		}
	}

	/**
	 * Works like getFansListByKeyword but with a caller-chosen limit and an extra group_id field.
	 * The gender argument again supplies the page value.
	 */
	public void loadFansListByGroup(JsonHttpResponseHandler uiCallbackHandler, String token, int gender, boolean accurate, int limit, String keyword, String group_id)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		currentPage = gender;
		originalParams.put("token", token);
		originalParams.put("limit", "" + limit);
		originalParams.put("page", gender + "");
		originalParams.put("getallcount", (accurate ? 1 : 0) + "");
		originalParams.put("search", keyword);
		originalParams.put("group_id", group_id);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "getUserFansList url:" + Define.fansListUrl);
			httpClient.post(Define.fansListUrl, params, uiCallbackHandler);
		}
	}

	public void saveGroupMembers(JsonHttpResponseHandler uiCallbackHandler,
			String token, String groupId, String action, JSONArray members, String ext)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("group_id", groupId);
		// The action string is sent under the members key. The members JSONArray is not put into
		// the map; it is passed separately to buildMembersParams.
		originalParams.put("members", action);
		originalParams.put("ext", ext);
		RequestParams params = ParamsUtils.buildMembersParams(originalParams,
				context, members);

		if (params != null)
		{
			httpClient.post(Define.groupInviteUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void getPraiseList(
			JsonHttpResponseHandler uiCallbackHandler, String token,
			int gender, boolean accurate)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		currentPage = gender;
		originalParams.put("token", token);
		originalParams.put("limit", "20");
		// Here too, the gender argument is the page number, and the limit is fixed at 20.
		originalParams.put("page", gender + "");
		originalParams.put("getallcount", (accurate ? 1 : 0) + "");
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "getUserBePraisedList url:" + Define.praiseListUrl);
			httpClient.post(Define.praiseListUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void getRemoteMessageList(
			JsonHttpResponseHandler uiCallbackHandler, String token, int type)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("limit", "20");
		// type is sent as offset, with a fixed limit of 20.
		originalParams.put("offset", type + "");
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "getRemoteMessageList url:" + Define.getConnListUrl);
			httpClient.post(Define.getConnListUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void deleteRemoteMessage(JsonHttpResponseHandler uiCallbackHandler,
			String token, String msgId)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// msgId goes out under the id key.
		originalParams.put("id", msgId);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "deleteRemoteMessage url:" + Define.delConnUrl);
			httpClient.post(Define.delConnUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void deleteAllRemoteMessages(
			JsonHttpResponseHandler uiCallbackHandler, String token)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		new ParamsUtils();
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "deleteAllRemoteMessage url:" + Define.delAllConnUrl);
			httpClient.post(Define.delAllConnUrl, params, uiCallbackHandler);
		}
	}

	@Override
	public void getVisitorList(JsonHttpResponseHandler uiCallbackHandler,
			String token, int uid, boolean accurate)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		// The uid argument is sent as page and stored in currentPage; no uid field is sent.
		currentPage = uid;
		originalParams.put("token", token);
		originalParams.put("limit", "20");
		originalParams.put("page", uid + "");
		originalParams.put("getallcount", (accurate ? 1 : 0) + "");
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "getUserVisitorList start ");
			httpClient.post(Define.getVisitedListUrl, params, uiCallbackHandler);
		}
	}


	public void reportUser(JsonHttpResponseHandler uiCallbackHandler,
			String token, String uid, String content)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// uid and content are renamed to report_uid and report_reason for the server.
		originalParams.put("report_uid", uid);
		originalParams.put("report_reason", content);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			LogUtils.info(tag, "reportOnlyOther url:" + Define.reportOnlyUrl);
			httpClient.post(Define.reportOnlyUrl, params, uiCallbackHandler);
		}
	}
}
