/*
 * Read-only holder for one department from the address book response: id, name, sort order, status
 * and the members listed directly under it.
 */
package com.fenlario.model.address;

import java.util.List;

/**
 * 通讯录接口返回的部门及其成员
 */
public class DepartmentResult {

	private String id;
	private String name;
	private int orderIndex;
	private int status;
	private List<Member> ownMembers;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public int getStatus() {
		return status;
	}

	public List<Member> getOwnMembers() {
		return ownMembers;
	}
}
