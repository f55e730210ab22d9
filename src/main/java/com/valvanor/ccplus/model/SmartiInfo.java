/*
 * Response wrapping one Serializable user record with ids, names, photo, contacts, an int sex code
 * and a bind flag.
 */
package com.valvanor.ccplus.model;

/**
 * 通行证用户信息
 */
public class SmartiInfo extends BaseResult {
	public UserInfo userInfo;

	public static class UserInfo implements java.io.Serializable {
		public String id;
		public String smartiId;
		public String nickname;
		public String realname;
		public String photoUrl;
		public String mobile;
		public String email;
		/**
		 * 0 女, 1 男, 2 保密
		 */
		public int sex;
		/**
		 * 是否已绑定示例应用账号
		 */
		public boolean isBind;
	}
}
