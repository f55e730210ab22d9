/*
 * Paged waterfall feed response with entries, a preview URL and paging counters. fromLocal looks
 * up an id first in a static in-memory map, then in the DBHelper cache, marks any hit as local
 * data and returns it.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.fenlario.dao.DBHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class WaterFallResp extends BaseResult{
	/**
	 * fromLocal only adds entries, so repeated calls for one id return the same instance.
	 */
	static HashMap<String, WaterFallResp> mMemeryCache = new HashMap<>();
	public List<Entity> list;
	public String filePreviewUrl;
	public int currentPage;
	public int totalPages;
	public int totalRecords;
	public int pageRows;

	public boolean isLocalData;

	public static WaterFallResp fromLocal(String id){
		WaterFallResp resp = mMemeryCache.get(id);
		if(resp == null){
			resp = DBHelper.getInstance().getCache() != null ? DBHelper.getInstance().getCache().getObject(id, WaterFallResp.class) : null;
			// A miss stores null, and since get also returns null for that entry, the next call
			// queries the database again.
			mMemeryCache.put(id, resp);
		}
		if(resp != null){
			// The flag is set on the cached instance itself, so it stays true for every later
			// caller.
			resp.isLocalData = true;
		}
		return resp;
	}

	public static class Entity implements Serializable {

		private static final long serialVersionUID = 2966939406569223661L;

		public String id;
		/**
		 * 企业名称
		 */
		public String name;

		public int isTop;

		/**
		 * 图片
		 */
		public List<ImageLabelListBean> imageLabelList;

		public boolean isCollect;

		public FreshImage imageInfo;
		/**
		 * 描述
		 */
		private String content;
		public int commentCount;

		public String simpleDesc;

		public int praisedCount;

		public String createTime;

		public FreshUser sponsor;

		public String lat;
		public String lon;

		/**
		 * 是否点赞
		 */
		public boolean isPraised;
		/**
		 * 图片API
		 */
		public static class ImageLabelListBean {
			/**
			 * 图片Id
			 */
			public String imgId;
			/**
			 * 图片地址
			 */
			public String imgPath;
			/**
			 * 小图片地址
			 */
			public String imgShortPath;

			public String imgSize;

			public List<?> label;
		}

		public String getContent() {
			// Falls back to simpleDesc when content is null or empty; for example, content "" with
			// simpleDesc "abc" gives "abc".
			return !TextUtils.isEmpty(content) ? content : simpleDesc;
		}

		public void setContent(final String content) {
			this.content = content;
		}
	}
}
