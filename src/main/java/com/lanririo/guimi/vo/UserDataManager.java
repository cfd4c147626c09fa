/*
 * Sends follow-user requests through a lazily created UserProcessor and reports the outcome to a
 * caller's listener. followUser stores the listener in one shared field and sends request code 1;
 * UserNetListener checks ret on the reply and either calls onFollowSuccess or routes an error
 * message through onRequestFail to onFail. Because the listener field is shared, a second
 * followUser before the first reply makes both replies go to the newer listener.
 */
package com.lanririo.guimi.vo;

import android.content.Context;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataManager {
	/**
	 * The holder defers creating the singleton until getInstance first runs, and class
	 * initialisation yields a single instance.
	 */
	private static class UserDataManagerHolder {
		private static UserDataManager INSTANCE = new UserDataManager();
	}

	private UserDataManager() {

	}

	public static UserDataManager getInstance() {
		return UserDataManagerHolder.INSTANCE;
	}

	private UserProcessor userProcessor;

	/**
	 * Created on first use with the application context rather than the caller's, then reused.
	 */
	private UserProcessor getUserProcessor() {
		if (userProcessor == null) {
			userProcessor = new UserProcessor(GuimiApplication.getInstance());
		}
		return userProcessor;
	}

	public void followUser(Context context, String friendId,OnFollowUserListener onFollowUserListener) {
		this.onFollowUserListener = onFollowUserListener;
		// 请求码 1：关注
		getUserProcessor().followUser(new UserNetListener(1),
				AccountHandler.getInstance().getAccessToken(),  friendId);
	}


	class UserNetListener extends NativeJsonHttpResponseHandler {
		private int requestCode;

		public UserNetListener(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
			super.onSuccess(statusCode, headers, obj);
			try {
				// getInt and getJSONObject throw when ret or result is absent; the catch then
				// reports failure with whatever message ErrorProcessor derives from the raw reply.
				int ret = obj.getInt("ret");
				if (ret == 0) {
					JSONObject result = obj.getJSONObject("result");
					switch (requestCode) {
						case 1:
							result.optInt("like_total");

							if (onFollowUserListener != null) {
								onFollowUserListener.onFollowSuccess();
							}
							break;
						default:
							break;
					}
				} else {
					onRequestFail(
							requestCode,
							ErrorProcessor.getErrorMessage(
									GuimiApplication.getInstance(), obj));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onRequestFail(requestCode, ErrorProcessor.getErrorMessage(
						GuimiApplication.getInstance(), obj));
			}
		}

		@Override
		public void onFailClient(String str) {
			super.onFailClient(str);
		}
	}

	private void onRequestFail(int requestCode, String errorMessage) {
		switch (requestCode) {
			case 1:
				if (null != onFollowUserListener) {
					onFollowUserListener.onFail(errorMessage);
				}
				break;
			default:
				break;
		}
	}
	// 关注 /关注监听器
	public interface OnFollowUserListener {
		void onFollowSuccess();
		void onFail(String errorMessage);
	}

	OnFollowUserListener onFollowUserListener;
}
