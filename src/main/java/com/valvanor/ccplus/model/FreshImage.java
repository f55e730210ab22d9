package com.valvanor.ccplus.model;

import java.io.Serializable;

/**
 * 动态的图片
 */
public class FreshImage implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imgId;
	public String imgPath;
	public String imgShortPath;
	/**
	 * 图片尺寸, 如 "640*480"(宽在前)
	 */
	public String imgSize;
	public float width;
	public float height;

	/**
	 * Parses imgSize into width and height; false when it does not hold two positive numbers.
	 */
	public boolean paserSize() {
		if (imgSize == null) {
			return false;
		}
		String[] size = imgSize.trim().split("[^0-9.]+");
		try {
			width = Float.parseFloat(size[0]);
			height = Float.parseFloat(size[1]);
		} catch (RuntimeException e) {
			return false;
		}
		return width > 0 && height > 0;
	}
}
