/*
 * Holds one approval or to-do item and hands it out only through getters; nothing in the class
 * assigns its fields, so each keeps the Java default (null, or 0 for id) until filled from
 * outside.
 */
package com.fenlario.model.requisiton;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HistoryNode;

/**
 * 审批单/待办
 */
public class RequisitionMaster {

	private long id;
	/** 标题 */
	private String title;
	/** 申请人 */
	private String sponsorName;
	/** 申请内容 */
	private String content;
	/**
	 * Kept as the text it arrives in; nothing here parses it.
	 */
	private String createTime;
	/** 含 "renwu" 为任务，含 "shenpi" 为审批 */
	private String todoType;
	private String taskId;
	private String sponsorphotoUrl;
	private String orderId;
	private String processId;
	private String currentTaskName;
	/** 可退回的流程节点 */
	private Group<HistoryNode> nodeList;
	/** 已走过的流程节点 */
	private Group<HistoryNode> hisList;

	public long getId() {
		return id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTodoType() {
		return todoType;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getSponsorphotoUrl() {
		return sponsorphotoUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProcessId() {
		return processId;
	}

	public String getCurrentTaskName() {
		return currentTaskName;
	}

	/**
	 * Returns the field as it stands, so it is null while unset and callers check before
	 * iterating.
	 */
	public Group<HistoryNode> getNodeList() {
		return nodeList;
	}

	public Group<HistoryNode> getHisList() {
		return hisList;
	}

	public String getTitle() {
		return title;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public String getContent() {
		return content;
	}
}
