/*
 * Response carrying the updated praise count after a praise action.
 */
package com.valvanor.ccplus.model;

/**
 * 点赞的结果
 */
public class PraiseResult extends BaseResult {
	public int praisedCount;
}
