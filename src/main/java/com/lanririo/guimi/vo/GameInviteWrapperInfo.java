/*
 * Wraps one row of an invite list as a title, a group or a user, with model telling which; each
 * constructor fills only the field for its model and leaves the others null.
 */
package com.lanririo.guimi.vo;

public class GameInviteWrapperInfo {

	private int model;
	public static final int MODEL_TITLE = 1;
	public static final int MODEL_GROUP = 2;
	public static final int MODEL_USER = 3;

	private UserListItem userinfo;
	private GroupInfo groupInfo;
	String title;

	/**
	 * Defaults to false; only setInvite changes it after construction.
	 */
	boolean isInvite;

	/**
	 * The model argument is stored as given and is not checked against which constructor is used,
	 * so callers keep the two consistent.
	 */
	public GameInviteWrapperInfo(int model, UserListItem userinfo) {
		this.model = model;
		this.userinfo = userinfo;
	}

	public GameInviteWrapperInfo(int model, GroupInfo groupInfo) {
		this.model = model;
		this.groupInfo = groupInfo;
	}

	public GameInviteWrapperInfo(int model, String title) {
		this.model = model;
		this.title = title;
	}

	public int getModel() {
		return model;
	}

	public UserListItem getUserinfo() {
		return userinfo;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public boolean isInvite() {
		return isInvite;
	}

	public String getTitle() {
		return title;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public void setUserinfo(UserListItem userinfo) {
		this.userinfo = userinfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public void setInvite(boolean isInvite) {
		this.isInvite = isInvite;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
