/*
 * Stores friends in a single SQLite table with an id column and a JSON text column. The first
 * UserDao ever built creates one shared DbOpenHelper from the application context, and every later
 * instance reuses it. Reads parse the stored JSON back into a Friend. Writes key each row by
 * userId, or by username when userId is empty, and replace any row with the same key.
 * saveContactList swaps the whole table inside one transaction.
 */
package com.valvanor.ccplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.utils.GsonUtil;

import java.util.List;

/**
 * 本地好友表，以userId为主键(没有userId时用username)，保存好友的json
 */
public class UserDao {
    private static final String TABLE_NAME = "friends";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DATA = "data";

    private static DbOpenHelper helper;

    public UserDao(Context context) {
        // Locking on the class stops two threads constructing at once from creating two helpers.
        // Because it uses the application context, the static helper keeps no reference to the
        // caller's activity.
        synchronized (UserDao.class) {
            if (helper == null) {
                helper = new DbOpenHelper(context.getApplicationContext());
            }
        }
    }

    public Friend getFriend(String userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Queries by primary key, so at most one row matches; when none does, the method returns
        // null.
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_DATA}, COLUMN_ID + " = ?", new String[]{userId}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return GsonUtil.fromJson(cursor.getString(0), Friend.class);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void saveFriend(Friend friend) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // replace is INSERT OR REPLACE, so a row with the same id is overwritten instead of
        // causing a conflict.
        db.replace(TABLE_NAME, null, toValues(friend));
    }

    public void deleteFriend(String userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The key must be the one the row was stored under, which is the username for a friend
        // saved without a userId.
        db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{userId});
    }

    /**
     * 用传入的列表替换本地好友
     */
    public void saveContactList(List<Friend> friends) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting and reinserting in one transaction means an exception midway rolls back and
            // leaves the old list. An empty list simply clears the table.
            db.delete(TABLE_NAME, null, null);
            for (Friend friend : friends) {
                db.replace(TABLE_NAME, null, toValues(friend));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(Friend friend) {
        ContentValues values = new ContentValues();
        // For example, userId "" and username "u1" stores the row under "u1"; a non-empty userId
        // always wins.
        values.put(COLUMN_ID, TextUtils.isEmpty(friend.userId) ? friend.getUsername() : friend.userId);
        values.put(COLUMN_DATA, friend.toJson());
        return values;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            // Opens ccplus_friends.db at schema version 1; onCreate builds the table only when the
            // file is first created.
            super(context, "ccplus_friends.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_DATA + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
