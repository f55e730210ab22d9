/*
 * Response listing named places; isSuccess() needs result to equal "success" exactly, so null
 * counts as failure.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 公司的考勤区域列表
 */
public class KqPlace extends BaseModel {
	/**
	 * "success" 表示成功
	 */
	public String result;
	public List<Place> list;

	public boolean isSuccess() {
		return "success".equals(result);
	}

	public static class Place {
		public String name;
	}
}
