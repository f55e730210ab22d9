/*
 * Mutable, serializable topic record filled through setters, with goodCount and replCount, a
 * favourite flag, author fields and the same two Group lists a reply carries. Getters exist only
 * for content, discussionId, createdAt, userName and the mention list.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 主题
 */
public class TopicEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String topicId;
	private String discussionId;
	private String createdAt;
	private String content;
	private String pushTypeName;
	/**
	 * The two counts are ints, so they read 0 until set, while every String field reads null.
	 */
	private int goodCount;
	private int replCount;
	/** 是否收藏，"Y"/"N" */
	private String ifCol;
	private String createMbrId;
	private String userName;
	private String iconUrl;
	/**
	 * Both Group setters store the caller's list, not a copy, so later edits made by the caller
	 * show here.
	 */
	private Group<ForwardMember> snsDscsFwdMbr;
	private Group<SnsFileItem> snsItemFiles;

	public void setId(String id) {
		this.id = id;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPushTypeName(String pushTypeName) {
		this.pushTypeName = pushTypeName;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public void setReplCount(int replCount) {
		this.replCount = replCount;
	}

	public void setIfCol(String ifCol) {
		this.ifCol = ifCol;
	}

	public void setCreateMbrId(String createMbrId) {
		this.createMbrId = createMbrId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Returns the stored list itself, null until set; edits to it change this topic.
	 */
	public Group<ForwardMember> getSnsDscsFwdMbr() {
		return snsDscsFwdMbr;
	}

	public void setSnsDscsFwdMbr(Group<ForwardMember> snsDscsFwdMbr) {
		this.snsDscsFwdMbr = snsDscsFwdMbr;
	}

	public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}

	public String getDiscussionId() {
		return discussionId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getUserName() {
		return userName;
	}
}
