/*
 * Named image group; addImage appends and sets imageCount to the list size, keeping the two equal
 * unless either field is written directly.
 */
package com.valvanor.ccplus.model;

import com.fenlario.common.entity.ImageInfo;

import java.util.ArrayList;

/**
 * 相册(同一目录下的图片)
 */
public class ImageBucket {
	public String bucketId;
	public String bucketName;
	public int imageCount;
	public ArrayList<ImageInfo> imageList = new ArrayList<>();

	public void addImage(ImageInfo image) {
		imageList.add(image);
		imageCount = imageList.size();
	}
}
