/*
 * One banner or news item: title, picture URL and jump URL.
 */
package com.valvanor.ccplus.model;

/**
 * 首页的轮播图或新闻
 */
public class HeaderEntity {
	public String title;
	public String titlePicture;
	public String jumpUrl;
}
