/*
 * One "about me" message: topic id and type id, update time, the name and photo URL of the member
 * who mentioned or replied, and the text. Every value is a string and is exposed only through
 * getters.
 */
package com.fenlario.model.msg;

/**
 * 与我相关的消息
 */
public class AboutMeEntity {

	private String topicId;
	private String topictypeid;
	private String updateTime;
	/** 提到我或回复我的人 */
	private String memberName;
	private String photoUrl;
	private String content;

	public String getTopicId() {
		return topicId;
	}

	public String getTopictypeid() {
		return topictypeid;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getContent() {
		return content;
	}
}
