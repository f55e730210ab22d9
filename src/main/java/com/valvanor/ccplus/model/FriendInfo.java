/*
 * Response with another user's profile and an int friend flag; isFriend() is true only when that
 * flag is exactly 1, so any other value reads as not a friend.
 */
package com.valvanor.ccplus.model;

/**
 * 用户(好友)信息
 */
public class FriendInfo extends BaseResult {
	public UserEntity user;
	/**
	 * 1 表示已是好友
	 */
	public int isFriend;

	public boolean isFriend() {
		return isFriend == 1;
	}

	public static class UserEntity {
		public String photoUrl;
		public String nickname;
		public String smartino;
		public String mobile;
		public String email;
		/**
		 * 0 表示女
		 */
		public int sex;
	}
}
