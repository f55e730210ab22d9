/*
 * Plain counters of to-do, to-read and task to-read items.
 */
package com.valvanor.ccplus.model;

/**
 * 企业消息中心的未读数
 */
public class EcUnreadMsg {
	public int todoCount;
	public int toReadCount;
	public int taskToReadCount;
}
