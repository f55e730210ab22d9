/*
 * Response listing the user's company memberships; each Serializable entry carries a member id,
 * company id, company name and its own access token.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的企业列表
 */
public class CompanyList extends BaseResult {
	public List<MyCompany> company;

	public static class MyCompany implements Serializable {
		private static final long serialVersionUID = 1L;
		public String memberId;
		public String companyId;
		public String companyName;
		public String access_token;
	}
}
