/*
 * Response wrapping one company's id, logo, name, business, address and home page; the entity is
 * Serializable with a fixed serialVersionUID and inherits toJson from BaseModel.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

/**
 * 企业信息
 */
public class CompanyInfo extends BaseResult {
	public CompanyEntity company;

	public static class CompanyEntity extends BaseModel implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String logo;
		public String name;
		public String business;
		public String address;
		public String homePage;
	}
}
