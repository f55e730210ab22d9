/*
 * Holds just the local file path of an image for a post.
 */
package com.valvanor.ccplus.model;

/**
 * 动态的本地图片
 */
public class TopicImage {
	public String localPath;
}
