/*
 * Serializable holder for splash page image data. It carries a system id, result keys, login and
 * session strings, and a list of IndeximageBean entries. Each entry holds an image URL, a link
 * URL, display names, ordering and type values, several URL prefixes and extension strings.
 */
package com.valvanor.ccplus.model.zjmodel;

import com.valvanor.ccplus.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 引导页图片model
 */
public class SplashBackImageModel extends BaseModel implements
		Serializable {
	public int systemId;
	public String app_result_key;

	public List<IndeximageBean> indeximage;
	public String current_client_login_flag;
	public String current_session_user_index;
	public String system_result_key;


	public static class IndeximageBean {
		public String imageUrl;
		public String name;
		public String attachmentPrefix;
		public String pscFrontSiteMobilePrefix;
		public String frontSiteMobilePrefix;
		public String parkId;
		public String linkUrl;
		public int id;
		public String engName;
		public String ext5;
		public String orderNo;
		public int type;
		public String ext6;
		public String smartiSmsPrefix;
		public String ext1;
		public String jsonUpdateFlag;
		public String ext2;
		public String ext3;
		public String mybatisRecordCount;
		public String ext4;
	}
}
