/*
 * Response holding a special-topic entity and a topic entity of one shared shape, plus a preview
 * URL.
 */
package com.valvanor.ccplus.model;

/**
 * 专题或话题详情
 */
public class TopicSubjectDetailResp extends BaseResult {
	public Entity specialTopicInfo;
	public Entity topicInfo;
	public String filePreviewUrl;

	public static class Entity {
		public String id;
		public String name;
		public String guide;
		public String count;
		public int subscribeCount;
		/**
		 * 1 表示管理员
		 */
		public int isManager;
		/**
		 * 1 表示已订阅
		 */
		public int isSubscribe;
		public FreshImage imageInfo;

		/**
		 * Any value other than 1, including 0, reads as not subscribed; setSubscribe stores only 1
		 * or 0.
		 */
		public boolean isSubscribe() {
			return isSubscribe == 1;
		}

		public void setSubscribe(boolean subscribe) {
			isSubscribe = subscribe ? 1 : 0;
		}
	}
}
