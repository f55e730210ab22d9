/*
 * Response holding the result text and, as discuss, the published ReleaseEntity.
 */
package com.fenlario.common.entity;

/**
 * 发布分享/回复/活动的结果
 */
public class ResultShare {

	private String result;
	private ReleaseEntity discuss;

	public String getResult() {
		return result;
	}

	public ReleaseEntity getDiscuss() {
		return discuss;
	}
}
