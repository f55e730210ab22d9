/*
 * Friend record extending BaseModel; ids, names, remark and photo are public, while display name,
 * nickname and group initial are private and set through setters, with only username readable
 * back.
 */
package com.valvanor.ccplus.model;

/**
 * 好友
 */
public class Friend extends BaseModel {
	public String friendId;
	public String userId;
	public String realname;
	public String remark;
	public String photoUrl;
	/**
	 * 通讯录里显示的名字
	 */
	private String username;
	/**
	 * 昵称
	 */
	private String nick;
	/**
	 * 通讯录分组的首字母
	 */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
