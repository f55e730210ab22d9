/*
 * Service entry with display data and a visibility status.
 */
package com.valvanor.ccplus.model;

public class ServiceItem extends BaseModel {

	public String id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 上传原始url
	 */
	public String url;

	public int drawable;

	public boolean isAdd;

	public String simpleDesc;

	public String logoPicture;
	public Object tag;


	/**
	 * 表示是否为显示的服务 0 表示否, 1表示是
	 */
	public int userServiceStatus;
	public boolean isAdd2List;

	/**
	 * Only status 1 counts as checked; setChecked writes back 1 or 0.
	 */
	public boolean isChecked(){
		return userServiceStatus == 1;
	}

	public void setChecked(boolean checked){
		this.userServiceStatus = checked ? 1 : 0;
	}

}
