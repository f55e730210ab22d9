package com.fenlario.model.pic;

/**
 * 上传图片的用途
 */
public enum UpPicType {
	/** 分享/回复的图片 */
	share,
	/** 话题的图片 */
	topic
}
