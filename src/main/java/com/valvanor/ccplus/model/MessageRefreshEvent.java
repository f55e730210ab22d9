/*
 * Event carrying a single flag telling listeners to refresh messages.
 */
package com.valvanor.ccplus.model;

/**
 * 消息刷新的事件
 */
public class MessageRefreshEvent extends BaseEvent {
	public boolean refresh;
}
