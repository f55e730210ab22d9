/*
 * One application message: creation time, title, text and the web page to open on tap, all strings
 * with getters only.
 */
package com.fenlario.model.msg;

/**
 * 应用消息
 */
public class AppMsgEntity {

	private String createTime;
	private String title;
	private String content;
	/** 点击后打开的网页 */
	private String mobileurl;

	public String getCreateTime() {
		return createTime;
	}

	public String getMobileurl() {
		return mobileurl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
