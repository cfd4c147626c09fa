/*
 * Copies OAuth-style token fields from JSON into a Token, setting only the keys that are present.
 */
package com.lanririo.guimi.dao;

import com.lanririo.guimi.obj.Token;
import com.lanririo.guimi.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenDao {
	public static void parseToken(JSONObject json, Token token){
		try {
			if (json.has("access_token")) {
				token.accessToken = json.getString("access_token");
			}
			if (json.has("expires_in")) {
				token.expiresIn = json.getLong("expires_in");
			}
			if (json.has("token_type")) {
				token.tokenType = json.getString("token_type");
			}
			if (json.has("scope")) {
				token.scope = json.getString("scope");
			}
		} catch (JSONException ex) {
			// A wrongly typed value stops parsing; fields assigned before it keep their new
			// values.
			LogUtils.info("TokenDao", "adaptToken方法json处理失败！");
		}
	}
}
