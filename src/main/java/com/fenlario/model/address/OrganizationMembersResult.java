/*
 * Read-only holder for one contact-book response: the department list plus the selectTime string
 * to send with the next incremental request.
 */
package com.fenlario.model.address;

import java.util.List;

/**
 * 通讯录接口的结果
 */
public class OrganizationMembersResult {

	private List<DepartmentResult> addressBook;
	/** 本次同步的时间，下次增量获取时带上 */
	private String selectTime;

	public List<DepartmentResult> getAddressBook() {
		return addressBook;
	}

	public String getSelectTime() {
		return selectTime;
	}
}
