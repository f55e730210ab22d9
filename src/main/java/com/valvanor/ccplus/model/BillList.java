/*
 * Response listing bills, each with title, status code, content, order number, source name, time,
 * icon and link.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 账单列表
 */
public class BillList extends BaseResult {
	public List<Bill> list;

	public static class Bill {
		public String title;
		/**
		 * 1 表示进行中
		 */
		public int status;
		public String content;
		public String orderNum;
		public String sysName;
		public String createTime;
		public String iconurl;
		public String url;
	}
}
