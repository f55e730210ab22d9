/*
 * Event carrying a month string, read-only after construction through getMonth.
 */
package com.valvanor.ccplus.model;

/**
 * 日程切换月份的事件
 */
public class ScheduleEvent extends BaseEvent {
	private String month;

	public ScheduleEvent(String month) {
		this.month = month;
	}

	public String getMonth() {
		return month;
	}
}
