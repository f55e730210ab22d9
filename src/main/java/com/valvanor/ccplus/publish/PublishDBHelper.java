/*
 * Lazily creates one SQLite helper for a local database with two tables of id-keyed text rows,
 * used by the image and topic stores in this package.
 */
package com.valvanor.ccplus.publish;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvanor.ccplus.CCApplicationDelegate;

/**
 * 待发布图片与动态的本地数据库，每行保存一个model的json
 */
class PublishDBHelper extends SQLiteOpenHelper {
    static final String TABLE_IMAGE = "publish_image";
    static final String TABLE_TOPIC = "publish_topic";
    static final String COLUMN_ID = "id";
    static final String COLUMN_DATA = "data";

    private static PublishDBHelper instance;

    /**
     * Synchronized so concurrent first calls create only one helper; each call returns that
     * helper's writable database.
     */
    static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            instance = new PublishDBHelper();
        }
        return instance.getWritableDatabase();
    }

    private PublishDBHelper() {
        super(CCApplicationDelegate.getAppContext(), "ccplus_publish.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so replace() overwrites a row with the same id and insert() of an
        // existing id fails.
        db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_DATA + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_TOPIC + " (" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
