/*
 * Persistent, serializable token record stored in a table through xUtils DbUtils, with a
 * field-by-field copy and a string form that quotes its text values.
 */
package com.lanririo.guimi.obj;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

@Table
public class Token implements Serializable {
	@Transient
	private static final long serialVersionUID = -1L;

	/**
	 * Primary key of the table, so the access token string identifies the row.
	 */
	@Id
	public String accessToken = "";

	public long expiresIn = 0;

	public String tokenType = "";

	public String scope = "";

	/**
	 * Overwrites all four fields of the given token with this one's values; the target must be
	 * non-null.
	 */
	public void copyTo(Token token) {
		token.accessToken = this.accessToken;
		token.expiresIn = this.expiresIn;
		token.tokenType = this.tokenType;
		token.scope = this.scope;
	}

	@Override
	public String toString() {
		return "{" + "accessToken=" + '"' + accessToken + '"' + ", expiresIn="
				+ expiresIn + ", tokenType=" + '"' + tokenType + '"'
				+ ", scope=" + '"' + scope + '"' + "}";
	}
}
