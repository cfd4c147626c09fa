/*
 * Plain holder for login data from a third-party platform, where platType is expected to be one of
 * the PLAT_ constants.
 */
package com.lanririo.guimi.obj;

public class ThirdPartyAccountInfo {

	public static final int PLAT_QQ = 1;
	public static final int PLAT_WEIXIN = 2;
	public static final int PLAT_WEIBO = 3;

	public int platType;
	public String faceUrl;
	public String nickName;
	public String age;
	public int gender;
	public String openId;
	public String openToken;
}
