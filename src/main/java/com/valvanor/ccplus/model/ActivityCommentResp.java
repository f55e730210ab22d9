/*
 * Response holding a list of comments, a preview URL and a total record count.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 活动评论列表
 */
public class ActivityCommentResp extends BaseResult {
	public List<TopicComment> list;
	public String filePreviewUrl;
	public int totalRecords;
}
