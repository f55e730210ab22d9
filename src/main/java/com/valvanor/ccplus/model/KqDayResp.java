/*
 * Day record with morning and afternoon flags and times; isSuccess() is true only for the exact
 * string "success", never for null.
 */
package com.valvanor.ccplus.model;

/**
 * 当天的考勤记录
 */
public class KqDayResp extends BaseModel {
	/**
	 * "success" 表示成功
	 */
	public String result;
	public KqDayData RealExcelModel;

	public boolean isSuccess() {
		return "success".equals(result);
	}

	public static class KqDayData {
		public boolean morning;
		public String morningTime;
		public boolean afternoon;
		public String afternoonTime;
	}
}
