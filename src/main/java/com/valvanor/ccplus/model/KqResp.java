/*
 * Response with a result string, a time and an error message; isSuccess() matches "success"
 * exactly.
 */
package com.valvanor.ccplus.model;

/**
 * 打卡结果
 */
public class KqResp extends BaseModel {
	/**
	 * "success" 表示成功
	 */
	public String result;
	/**
	 * 打卡时间
	 */
	public String date;
	public String errorMsg;

	public boolean isSuccess() {
		return "success".equals(result);
	}
}
