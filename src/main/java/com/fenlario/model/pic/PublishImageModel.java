/*
 * Tracks one image waiting to be uploaded. It holds the local file, the server path once known, an
 * upload status, the upload purpose, timing and delay values, and the original width and height.
 * The object is Serializable with serialVersionUID fixed at 1.
 */
package com.fenlario.model.pic;

import java.io.Serializable;
import java.util.UUID;

/**
 * 待上传的图片
 */
public class PublishImageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum PublishStatus {
		create, waiting, sending, faild
	}

	/**
	 * Each new instance gets a fresh random UUID. There is no setter, so the value identifies this
	 * image for the object's lifetime.
	 */
	private String uuid = UUID.randomUUID().toString();
	/** 本地文件 */
	private String filePath;
	/** 服务器上的保存路径 */
	private String serverPath;
	/**
	 * New images start in create; the status changes among create, waiting, sending and faild only
	 * through setStatus.
	 */
	private PublishStatus status = PublishStatus.create;
	private UpPicType picType;
	/** 定时发布的时间，大于0时不立即发布 */
	private long timing;
	/** 延迟发布的剩余毫秒数 */
	private long delay;

	/** 原图的宽高 */
	public int width;
	public int height;

	public String getUuid() {
		return uuid;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public PublishStatus getStatus() {
		return status;
	}

	public void setStatus(PublishStatus status) {
		this.status = status;
	}

	public UpPicType getPicType() {
		return picType;
	}

	public void setPicType(UpPicType picType) {
		this.picType = picType;
	}

	public long getTiming() {
		return timing;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * 上传地址：服务器地址后接保存目录
	 */
	public String getFormatUrl(String baseUrl, String dir) {
		// Plain concatenation with no separator added. For example, "base/" with "pics" gives
		// "base/pics", while "base" with "pics" gives "basepics".
		return baseUrl + dir;
	}
}
