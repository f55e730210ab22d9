/*
 * Upload result listing, per image, a success flag and its storage path.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 图片上传的结果
 */
public class ImageUpload extends BaseModel {
	public List<ImageStorage> data;

	public static class ImageStorage {
		public boolean result;
		public String storagePath;
	}
}
