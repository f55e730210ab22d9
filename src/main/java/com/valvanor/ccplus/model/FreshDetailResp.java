/*
 * Response wrapping one post: text, place, time, images and author, the viewer's praise, collect,
 * focus and owner flags, and the praise, collect and comment counts.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 动态详情
 */
public class FreshDetailResp extends BaseResult {
	public Entity entity;

	public static class Entity {
		public String id;
		public String content;
		public String address;
		public String createTime;
		public String filePreviewUrl;
		public List<FreshImage> imageLabelList;
		public FreshUser sponsor;
		public boolean isPraised;
		public boolean isCollect;
		public boolean isFocus;
		public boolean isSponsor;
		public int praisedCount;
		public int collectCount;
		public int commentCount;
	}
}
