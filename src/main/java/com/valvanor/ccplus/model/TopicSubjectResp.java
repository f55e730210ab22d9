/*
 * Response listing topics or special topics as shared detail entities.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 专题(话题)列表
 */
public class TopicSubjectResp extends BaseResult {
	public List<TopicSubjectDetailResp.Entity> list;
}
