/*
 * Response listing submitted feedback: id, type name, content and creation time.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class FeedbackListRes extends BaseResult {
	public List<Feedback> list;

	public static class Feedback {
		public String id, feedbackTypeName, content, createTime;
	}
}
