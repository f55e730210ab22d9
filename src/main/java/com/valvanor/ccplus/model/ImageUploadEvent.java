/*
 * Event with a success flag; PublishTopicService posts one per publish attempt.
 */
package com.valvanor.ccplus.model;

/**
 * 图片上传结果的事件
 */
public class ImageUploadEvent extends BaseEvent {
	public boolean isSucceed;
}
