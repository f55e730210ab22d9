/*
 * Response for a profile page with nickname, photo and counts, where fansCount is an int but the
 * other counts arrive as strings, plus a cover image and preview URL.
 */
package com.valvanor.ccplus.model;

/**
 * 个人主页信息
 */
public class PersonalInfoResp extends BaseResult {
	public PersonalInfo entity;
	/**
	 * 封面图片
	 */
	public FreshImage imgInfo;
	public String filePreviewUrl;

	public static class PersonalInfo {
		public String nickname;
		public String photoUrl;
		public int fansCount;
		public String focusCount;
		public String collectionCount;
		public String subscribeCount;
		/**
		 * 1 表示已关注
		 */
		public int isFocus;
	}
}
