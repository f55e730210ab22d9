/*
 * ORMLite maps this class to cache_table through CacheDao; url is the id column, so each url keeps
 * at most one json text, and ORMLite builds rows through the empty constructor.
 */
package com.fenlario.common.entity;

import com.fenlario.dao.CacheDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 接口数据缓存，以去掉签名的url为键，保存结果的json
 */
@DatabaseTable(tableName = "cache_table", daoClass = CacheDao.class)
public class CacheTable {

	@DatabaseField(id = true)
	private String url;

	@DatabaseField
	private String json;

	public CacheTable() {
	}

	public CacheTable(String url, String json) {
		this.url = url;
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
