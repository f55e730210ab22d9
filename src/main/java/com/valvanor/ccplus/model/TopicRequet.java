/*
 * Post-creation request whose getForm emits each non-null field as a form pair;
 * PublishTopicService subclasses it to append image paths.
 */
package com.valvanor.ccplus.model;

import com.fenlario.common.httpapi.FormEncodingBuilder;

/**
 * 发布动态的请求
 */
public class TopicRequet {
	public String parkId;
	public String content;
	public String activityId;
	public String subjectId;
	public String specialTopicId;
	public String address;
	public String lat;
	public String lon;

	/**
	 * 发布动态的表单, 空值不提交
	 */
	public FormEncodingBuilder getForm() {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// Names and values match by index; a field added to one array must go in the same slot of
		// the other.
		String[] names = {"parkId", "content", "activityId", "subjectId", "specialTopicId", "address", "lat", "lon"};
		String[] values = {parkId, content, activityId, subjectId, specialTopicId, address, lat, lon};
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				form.add(names[i], values[i]);
			}
		}
		return form;
	}
}
