/*
 * Event carrying a park entity and whether the park changed or only its logo.
 */
package com.valvanor.ccplus.model;

/**
 * 园区切换或园区Logo刷新的事件
 */
public class ParkRefreshEvent extends BaseEvent {
	public enum Type {
		change, logo
	}

	public ParkList.ParkEntity data;
	public Type type;

	public ParkRefreshEvent(ParkList.ParkEntity data, Type type) {
		this.data = data;
		this.type = type;
	}
}
