/*
 * Local image record shared by the picker and post screens: public string fields from MediaStore,
 * isCamera for the grid's camera cell, and a private checked flag behind a getter and setter.
 * Being Serializable, it can go into Intents and Bundles. The ten-argument constructor sets path
 * but never _data.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 本地图片信息（来自 MediaStore），选图与发布共用
 */
public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String _id;
	/** 图片文件路径 */
	public String _data;
	public String path;
	public String displayName;
	public String title;
	public String size;
	public String bucketName;
	public String bucketId;
	public String picasaId;
	public String dateModified;
	public String dateAdded;
	/** 选图列表里的拍照格 */
	public boolean isCamera;

	private boolean checked;

	public ImageInfo() {
	}

	public ImageInfo(String _id, String path, String displayName, String title, String size, String bucketName,
			String bucketId, String picasaId, String dateModified, String dateAdded) {
		this._id = _id;
		this.path = path;
		this.displayName = displayName;
		this.title = title;
		this.size = size;
		this.bucketName = bucketName;
		this.bucketId = bucketId;
		this.picasaId = picasaId;
		this.dateModified = dateModified;
		this.dateAdded = dateAdded;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * MediaStore 给出的路径，拍照得到的图片只有 _data
	 */
	public String getNewPath() {
		// Empty strings are not treated as missing: a path of "" is returned as is, and only a
		// null path falls back to _data.
		return path != null ? path : _data;
	}
}
