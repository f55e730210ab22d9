/*
 * Response wrapper holding the backlog as a Group of RequisitionMaster records; null until filled.
 */
package com.fenlario.common.entity;

import com.fenlario.model.requisiton.RequisitionMaster;

/**
 * 待办列表
 */
public class BacklogResult {

	private Group<RequisitionMaster> backlogList;

	public Group<RequisitionMaster> getBacklogList() {
		return backlogList;
	}
}
