/*
 * Serializable read-only group record; status is an int, so a record whose status was never filled
 * reads 0 rather than 1.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 用户组
 */
public class UserGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	/** 1 为可用 */
	private int status;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getStatus() {
		return status;
	}
}
