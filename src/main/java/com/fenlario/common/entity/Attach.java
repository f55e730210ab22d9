/*
 * Attachment record whose id, icon resource, URL, name and local path are set only by the
 * constructor.
 */
package com.fenlario.common.entity;

/**
 * 附件
 */
public class Attach {

	private String id;
	private int iconRes;
	private String url;
	private String name;
	private String localPath;

	public Attach(String id, int iconRes, String url, String name, String localPath) {
		this.id = id;
		this.iconRes = iconRes;
		this.url = url;
		this.name = name;
		this.localPath = localPath;
	}
}
