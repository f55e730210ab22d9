package com.fenlario.common.entity;

/**
 * 通用结果，成功时 result 为 "success"，否则为错误信息
 */
public class Result {

	private String result;

	public String getResult() {
		return result;
	}
}
