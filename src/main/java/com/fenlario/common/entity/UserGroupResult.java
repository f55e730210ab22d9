/*
 * Response wrapper; data holds the user groups and is null until filled.
 */
package com.fenlario.common.entity;

import java.util.List;

/**
 * 用户组列表
 */
public class UserGroupResult {

	private List<UserGroup> data;

	public List<UserGroup> getData() {
		return data;
	}
}
