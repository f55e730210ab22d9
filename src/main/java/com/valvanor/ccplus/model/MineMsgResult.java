/*
 * Response listing messages, each with id, title, content, time and URL.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class MineMsgResult extends BaseResult {
	public List<Msg> list;

	public static class Msg {
		public String id, title, content, createTime, url;
	}
}
