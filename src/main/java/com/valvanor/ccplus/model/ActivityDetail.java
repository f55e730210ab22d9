/*
 * Response wrapping one activity's details, join state, labels and images; the entity judges
 * expiry from its endTime string.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 活动详情
 */
public class ActivityDetail extends BaseResult {
	public Entity entity;

	public static class Entity {
		public String id;
		public String name;
		public String rule;
		public String introduction;
		public String startTime;
		public String endTime;
		public String location;
		public String joinCount;
		public boolean isJoin;
		public List<ActivityList.ActivityTab> labelList;
		public String filePreviewUrl;
		public String imgPath;
		public String imgShortPath;

		/**
		 * 活动是否已结束
		 */
		public boolean isExpired() {
			// An empty endTime is never expired; a date-only endTime expires only after that day
			// ends.
			return ActivityList.isPast(endTime);
		}
	}
}
