/*
 * Stores pending posts in the topic table, one row per model keyed by its id with its toJson text
 * as data.
 */
package com.valvanor.ccplus.publish;

import android.content.ContentValues;

import com.valvanor.ccplus.model.PublishTopicModel;

/**
 * 待发布动态(及草稿)的本地存储
 */
public class PublishTopicDB {

    /**
     * 新增一条，失败时返回null
     */
    public static PublishTopicModel insert(PublishTopicModel model) {
        // insert returns -1 on failure, such as an id already present, since id is the primary
        // key.
        long row = PublishDBHelper.getDatabase().insert(PublishDBHelper.TABLE_TOPIC, null, toValues(model));
        return row == -1 ? null : model;
    }

    /**
     * Overwrites the row with the same id, or adds it when absent.
     */
    public static void saveOrUpdate(PublishTopicModel model) {
        PublishDBHelper.getDatabase().replace(PublishDBHelper.TABLE_TOPIC, null, toValues(model));
    }

    public static void delete(PublishTopicModel model) {
        PublishDBHelper.getDatabase().delete(PublishDBHelper.TABLE_TOPIC,
                PublishDBHelper.COLUMN_ID + " = ?", new String[]{model.getId()});
    }

    private static ContentValues toValues(PublishTopicModel model) {
        ContentValues values = new ContentValues();
        values.put(PublishDBHelper.COLUMN_ID, model.getId());
        values.put(PublishDBHelper.COLUMN_DATA, model.toJson());
        return values;
    }
}
