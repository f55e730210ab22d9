/*
 * Holds a username and password pair, both set by the constructor.
 */
package com.valvanor.ccplus.model;

/**
 * 登录账号
 */
public class Account {
	public String username;
	public String password;

	public Account(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
