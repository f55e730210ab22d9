/*
 * Response with a page of comments, a preview URL and two separate count fields.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 动态评论列表
 */
public class FreshCommentResp extends BaseResult {
	public List<TopicComment> list;
	public String filePreviewUrl;
	public int total;
	public int totalRecords;
}
