/*
 * Stores any object as JSON in the cache table under a string key and reads it back as a given
 * class.
 */
package com.fenlario.dao;

import com.fenlario.common.entity.CacheTable;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.valvanor.ccplus.utils.GsonUtil;

import java.sql.SQLException;

/**
 * 缓存表的DAO：按键保存/读取对象的json
 */
public class CacheDao extends BaseDaoImpl<CacheTable, String> {

    public CacheDao(ConnectionSource connectionSource, Class<CacheTable> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 没有缓存或读取失败时返回 null
     */
    public <T> T load(String url, Class<T> clazz) {
        try {
            CacheTable cache = queryForId(url);
            // No row gives null, and a query or JSON error is caught and also gives null, so
            // callers cannot tell a miss from a failure.
            return cache == null ? null : GsonUtil.fromJson(cache.getJson(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T getObject(String id, Class<T> clazz) {
        return load(id, clazz);
    }

    public <T> void save(String url, Class<T> clazz, T object) {
        try {
            // createOrUpdate replaces any row with the same key, so saving again overwrites the
            // old JSON.
            createOrUpdate(new CacheTable(url, GsonUtil.toJson(object)));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
