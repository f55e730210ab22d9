/*
 * Response listing an activity's participant users plus a file preview URL.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 活动参与人列表
 */
public class ActivityMembers extends BaseResult {
	public List<TopicUser> list;
	public String filePreviewUrl;
}
