/*
 * Mutable pair of login name and password, both plain strings that read null until set.
 */
package com.fenlario.common.entity;

/**
 * 登录用户名和密码
 */
public class User2 {

	private String userName;
	private String userPwd;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
}
