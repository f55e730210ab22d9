/*
 * Response listing the feedback categories a user can choose, by id and name.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 意见反馈类型列表
 */
public class FeedbackTypeRes extends BaseResult {
	public List<FeedbackType> list;

	public static class FeedbackType {
		public String feedbackTypeId;
		public String feedbackTypeName;
	}
}
