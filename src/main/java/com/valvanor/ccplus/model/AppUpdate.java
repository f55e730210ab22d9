/*
 * Response describing an available update: version code, download URL, description and force flag.
 */
package com.valvanor.ccplus.model;

/**
 * 应用更新信息
 */
public class AppUpdate extends BaseResult {
	/**
	 * 版本号(versionCode)
	 */
	public int version;
	public String url;
	public String description;
	/**
	 * 1 表示强制更新
	 */
	public int forceUpdating;
}
