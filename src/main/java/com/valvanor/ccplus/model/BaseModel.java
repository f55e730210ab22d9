package com.valvanor.ccplus.model;

import com.fenlario.dao.CacheDao;
import com.fenlario.dao.DBHelper;
import com.valvanor.ccplus.utils.GsonUtil;

/**
 * 所有Model的基类
 */
public class BaseModel {

	public String toJson() {
		return GsonUtil.toJson(this);
	}

	/**
	 * Saves this model in the cache table under key, where fromLocal(key) reads it back. Nothing
	 * is saved when the cache is unavailable.
	 */
	@SuppressWarnings("unchecked")
	public void store2Local(String key) {
		CacheDao cache = DBHelper.getInstance().getCache();
		if (cache != null) {
			cache.save(key, (Class) getClass(), this);
		}
	}
}
