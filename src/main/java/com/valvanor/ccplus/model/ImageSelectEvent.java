/*
 * Event whose single flag tells whether image selection has completed.
 */
package com.valvanor.ccplus.model;

/**
 * 图片选择完成的事件
 */
public class ImageSelectEvent extends BaseEvent {
	public boolean selectCompleted;
}
