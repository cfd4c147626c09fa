/*
 * Holds one chat line of a game: its text, the sending user and the sender's role, which is one of
 * the KEY_ constants and starts as KEY_NORMAL_PEOPLE until setRole changes it.
 */
package com.lanririo.guimi.vo;

public class GameChatItem {
	public static final int KEY_NORMAL_PEOPLE  = 0;
	public static final int  KEY_JUDGE  = 1;
	public static final int  KEY_WACTHER = 2;
	private String content;
	private Userinfo userinfo;

   private int role = KEY_NORMAL_PEOPLE;

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public int getRole() {
		return role;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}
}
