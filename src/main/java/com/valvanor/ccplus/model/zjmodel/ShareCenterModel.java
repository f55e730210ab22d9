/*
 * Plain share data holder with a title, a name and an image string.
 */
package com.valvanor.ccplus.model.zjmodel;

import com.valvanor.ccplus.model.BaseModel;

/**
 * @desc 分享model类
 */
public class ShareCenterModel extends BaseModel {
	public String title;
	public String name;
	public String image;

}
