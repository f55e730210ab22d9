/*
 * Third-party user profile: open id, nickname, avatar URL and sex code.
 */
package com.valvanor.ccplus.model;

/**
 * 微信用户信息
 */
public class WxUserInfo extends BaseModel {
	public String openid;
	public String nickname;
	public String headimgurl;
	/**
	 * 1 男, 2 女
	 */
	public int sex;
}
