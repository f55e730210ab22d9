/*
 * Serializable file record with type, original name, thumbnail path and full path, set through
 * setters; SnsFileItem wraps one, so attachments serialize whole.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 服务器上的文件
 */
public class ServerFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileType;
	private String originalFileName;
	/** 缩略图路径 */
	private String shortpath;
	private String filePath;

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public void setShortpath(String shortpath) {
		this.shortpath = shortpath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
