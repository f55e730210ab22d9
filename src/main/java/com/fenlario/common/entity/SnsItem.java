/*
 * Mutable, serializable reply record filled through setters. Its two Group lists hold SnsFileItem
 * and ForwardMember, which are serializable too, so a reply serializes together with its files and
 * mentions. Every other field is a String, times included, kept exactly as given with no parsing
 * or format check.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 主题的回复/评论
 */
public class SnsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String discussionId;
	private String createTime;
	private String parentMemName;
	private String content;
	private String pushFrom;
	private String createMbrId;
	private String createMbrName;
	private String iconUrl;
	/**
	 * Both Group setters store the list reference as passed, without copying, so later changes the
	 * caller makes to that list show in this reply.
	 */
	private Group<SnsFileItem> snsItemFiles;
	private Group<ForwardMember> snsDscsFwdMbr;

	public void setId(String id) {
		this.id = id;
	}

	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setParentMemName(String parentMemName) {
		this.parentMemName = parentMemName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPushFrom(String pushFrom) {
		this.pushFrom = pushFrom;
	}

	public void setCreateMbrId(String createMbrId) {
		this.createMbrId = createMbrId;
	}

	public void setCreateMbrName(String createMbrName) {
		this.createMbrName = createMbrName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}

	public void setSnsDscsFwdMbr(Group<ForwardMember> snsDscsFwdMbr) {
		this.snsDscsFwdMbr = snsDscsFwdMbr;
	}

	public String getId() {
		return id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getParentMemName() {
		return parentMemName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateMbrName() {
		return createMbrName;
	}

	/**
	 * Returns the stored list itself, null until set; changes made to it change this reply.
	 */
	public Group<ForwardMember> getSnsDscsFwdMbr() {
		return snsDscsFwdMbr;
	}
}
