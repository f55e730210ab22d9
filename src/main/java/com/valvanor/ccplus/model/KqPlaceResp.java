/*
 * Response with an in-place flag and a place id, plus an exact "success" check.
 */
package com.valvanor.ccplus.model;

/**
 * 是否在考勤区域内
 */
public class KqPlaceResp extends BaseModel {
	/**
	 * "success" 表示成功
	 */
	public String result;
	public boolean isInPlace;
	public String placeId;

	public boolean isSuccess() {
		return "success".equals(result);
	}
}
