/*
 * Serializable read-only pair holding a node's display name and task name; nothing here sets them.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 审批流程节点
 */
public class HistoryNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String displayName;
	private String taskName;

	public String getDisplayName() {
		return displayName;
	}

	public String getTaskName() {
		return taskName;
	}
}
