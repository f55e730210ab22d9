/*
 * Serializable comment: id, text, creation time, author id, nickname and photo, plus the
 * replied-to person's id and nickname.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

/**
 * 评论
 */
public class TopicComment implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String content;
	public String createTime;
	public String authorId;
	public String authorNickName;
	public String authorPhoto;
	/**
	 * 被回复人
	 */
	public String replyPersonId;
	public String replyNickName;
}
