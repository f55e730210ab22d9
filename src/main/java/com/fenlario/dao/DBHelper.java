/*
 * Opens the app database through ORMLite as one process-wide instance built on the application
 * context. onCreate makes the organization, member and cache tables; onUpgrade drops and recreates
 * them, so raising DATABASE_VERSION clears every stored row. getCache hands out the DAO for the
 * cache table.
 */
package com.fenlario.dao;

import android.database.sqlite.SQLiteDatabase;

import com.fenlario.common.entity.CacheTable;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valvanor.ccplus.CCApplicationDelegate;

import java.sql.SQLException;

/**
 * 数据库：通讯录(部门、成员)和接口缓存
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "fenlario.db";
    private static final int DATABASE_VERSION = 1;

    private static DBHelper instance;

    /**
     * Synchronized so concurrent first calls create just one helper.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    private DBHelper() {
        super(CCApplicationDelegate.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, Organization.class);
            TableUtils.createTableIfNotExists(connectionSource, Member.class);
            TableUtils.createTableIfNotExists(connectionSource, CacheTable.class);
        } catch (SQLException e) {
            // Rethrown unchecked so opening the database fails rather than continuing without its
            // tables.
            throw new RuntimeException(e);
        }
    }

    /**
     * 表里只有可重新获取的数据，升级时重建
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors, so a missing table does not stop the remaining
            // drops.
            TableUtils.dropTable(connectionSource, Organization.class, true);
            TableUtils.dropTable(connectionSource, Member.class, true);
            TableUtils.dropTable(connectionSource, CacheTable.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Recreating through onCreate makes both paths build the same tables.
        onCreate(database, connectionSource);
    }

    /**
     * 缓存表的DAO，打开失败时为 null
     */
    public CacheDao getCache() {
        try {
            // ORMLite caches DAOs, so repeated calls normally return the same instance.
            return getDao(CacheTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
