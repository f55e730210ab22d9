/*
 * Persists upload images in the image table, one row per model keyed by its uuid, with the model
 * serialized by GsonUtil as data; queryAll rebuilds every stored model from those rows.
 */
package com.valvanor.ccplus.publish;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.ccplus.utils.GsonUtil;

import java.util.ArrayList;

/**
 * 待上传图片的本地存储
 */
public class PublishImageDB {

    public static ArrayList<PublishImageModel> queryAll() {
        ArrayList<PublishImageModel> models = new ArrayList<PublishImageModel>();
        // Only the data column is selected and no order is given, so rows come back in whatever
        // order SQLite returns them.
        Cursor cursor = PublishDBHelper.getDatabase().query(PublishDBHelper.TABLE_IMAGE,
                new String[]{PublishDBHelper.COLUMN_DATA}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                models.add(GsonUtil.fromJson(cursor.getString(0), PublishImageModel.class));
            }
        } finally {
            // Closed in finally so an exception while reading rows does not leak the cursor.
            cursor.close();
        }
        return models;
    }

    public static void update(PublishImageModel model) {
        ContentValues values = new ContentValues();
        values.put(PublishDBHelper.COLUMN_ID, model.getUuid());
        values.put(PublishDBHelper.COLUMN_DATA, GsonUtil.toJson(model));
        // replace inserts a new row or overwrites the one with the same uuid.
        PublishDBHelper.getDatabase().replace(PublishDBHelper.TABLE_IMAGE, null, values);
    }

    public static void delete(PublishImageModel model) {
        PublishDBHelper.getDatabase().delete(PublishDBHelper.TABLE_IMAGE,
                PublishDBHelper.COLUMN_ID + " = ?", new String[]{model.getUuid()});
    }
}
