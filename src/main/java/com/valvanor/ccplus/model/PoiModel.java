/*
 * Serializable picked place with latitude, longitude, name, city and address; inherits toJson from
 * BaseModel.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

/**
 * 选择的地点
 */
public class PoiModel extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public double lat;
	public double lon;
	public String name;
	public String city;
	public String address;
	/**
	 * 不显示位置
	 */
	public boolean noLoc;
}
