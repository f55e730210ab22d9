/*
 * Response listing industry entries, each only an id and a name.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 行业列表
 */
public class BusinessList extends BaseResult {
	public List<Business> businessList;

	public static class Business {
		public String id;
		public String name;
	}
}
