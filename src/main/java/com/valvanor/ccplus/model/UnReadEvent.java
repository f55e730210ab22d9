/*
 * Event carrying an unread count together with a type string.
 */
package com.valvanor.ccplus.model;

/**
 * 未读消息数的事件
 */
public class UnReadEvent extends BaseEvent {
	public String type;
	public int size;

	public UnReadEvent(String type, int size) {
		this.type = type;
		this.size = size;
	}
}
