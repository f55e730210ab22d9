/*
 * Serializable user record with an ID, names, creation time, photo URL and a follow flag.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

/**
 * 用户的结构
 *
 */
public class TopicUser extends BaseModel implements Serializable {
	private static final long serialVersionUID = -2956947050890272753L;
	public String id;
	public String realname;
	public String nickName;
	/**
	 * Both nickName and nickname exist, and each spelling fills only its own field.
	 */
	public String nickname;
	public String createTime;
	public String photoUrl;
	public boolean isFocus;

	public TopicUser(){

	}

	public TopicUser(String id, String realname, String photoUrl){
		this.id = id;
		this.realname = realname;
		this.photoUrl = photoUrl;
	}
}
