/*
 * Event about one post: a refresh with new praise and comment counts, or a delete.
 */
package com.valvanor.ccplus.model;

/**
 * 动态刷新或删除的事件
 */
public class TopicEvent extends BaseEvent {
	public enum Type {
		refresh, delete
	}

	public String id;
	public boolean isPraised;
	public int commentCount;
	public int praisedCount;
	public Type type;
}
