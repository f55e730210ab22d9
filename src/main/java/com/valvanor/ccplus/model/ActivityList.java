package com.valvanor.ccplus.model;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 活动列表
 */
public class ActivityList extends BaseResult {
	public List<ActivityTab> activityLabelList;
	public List<ActivityEntity> list;

	/**
	 * 活动标签
	 */
	public static class ActivityTab {
		public String name;
	}

	public static class ActivityEntity {
		public String id;
		public String name;
		public String labelName;
		public String startTime;
		public String endTime;
		public String location;
		public String joinCount;
		public boolean isSponsor;
		public boolean isJoin;
		public FreshImage imageInfo;

		/**
		 * 活动是否已结束
		 */
		public boolean expiration() {
			return isPast(endTime);
		}
	}

	/**
	 * True when a "yyyy-MM-dd[ HH:mm[:ss]]" time lies before now, compared to its own precision:
	 * a date alone lasts to the end of that day.
	 */
	static boolean isPast(String time) {
		if (TextUtils.isEmpty(time)) {
			return false;
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		return time.compareTo(now.substring(0, Math.min(time.length(), now.length()))) < 0;
	}
}
