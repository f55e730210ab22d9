/*
 * Read-only record of the item just published; ResultShare carries one as discuss beside its
 * result text, and nothing here sets the fields.
 */
package com.fenlario.common.entity;

/**
 * 发布成功后返回的主题/回复
 */
public class ReleaseEntity {

	private String dscsItemId;
	private String discussionId;
	private String topicId;
	private String time;
	private String content;

	public String getDscsItemId() {
		return dscsItemId;
	}

	public String getDiscussionId() {
		return discussionId;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
