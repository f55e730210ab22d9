/*
 * Writes a member into the device's contacts as a local contact. A caller first removes older
 * local copies of the number with prepareContact, then creates an empty raw contact with
 * insertRawContact, then adds name, phone, email and photo through the setters, each inserting one
 * Data row tied to that raw contact id. The id from insertRawContact has to be checked for -1
 * before the setters use it.
 */
package com.fenlario.common.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * 把成员写入手机通讯录
 */
public class ContactHelper {

    /**
     * 删除本机(不属于任何账号)上已有该号码的联系人，重复导出时不会出现多份
     */
    public static void prepareContact(Context context, String phone) {
        ContentResolver resolver = context.getContentResolver();
        // Finds every phone-type data row whose stored number equals phone exactly as written; the
        // same number saved with different spacing or a country prefix does not match.
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID},
                Data.MIMETYPE + "=? AND " + Phone.NUMBER + "=?",
                new String[]{Phone.CONTENT_ITEM_TYPE, phone}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Deletes by raw contact id, and only raw contacts without an account type, so
                    // contacts synced to an account are kept even when they share the number.
                    resolver.delete(RawContacts.CONTENT_URI,
                            RawContacts._ID + "=? AND " + RawContacts.ACCOUNT_TYPE + " IS NULL",
                            new String[]{cursor.getString(0)});
                }
            } finally {
                // Closed in finally so a failing delete still releases the cursor.
                cursor.close();
            }
        }
    }

    /**
     * @return 新联系人的 raw contact id，失败时为 -1
     */
    public static long insertRawContact(Context context) {
        ContentValues values = new ContentValues();
        // Null account type and name make this a local raw contact, which is the kind
        // prepareContact matches for deletion.
        values.putNull(RawContacts.ACCOUNT_TYPE);
        values.putNull(RawContacts.ACCOUNT_NAME);
        Uri uri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
        // The provider returns the new row's URI, and its last segment is the id.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    private static void insertData(Context context, long rawContactId, String mimeType, ContentValues values) {
        // Each row names its raw contact and its MIME type, which decides how the provider reads
        // the other columns.
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        context.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    public static void setName(Context context, long rawContactId, String name) {
        ContentValues values = new ContentValues();
        values.put(StructuredName.DISPLAY_NAME, name);
        insertData(context, rawContactId, StructuredName.CONTENT_ITEM_TYPE, values);
    }

    public static void setPhone(Context context, long rawContactId, CharSequence phone) {
        ContentValues values = new ContentValues();
        // Any CharSequence is accepted and stored as its string form, typed as a mobile number.
        values.put(Phone.NUMBER, phone.toString());
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        insertData(context, rawContactId, Phone.CONTENT_ITEM_TYPE, values);
    }

    /**
     * 没有邮箱时不写
     */
    public static void setEmail(Context context, long rawContactId, String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Email.ADDRESS, email);
        values.put(Email.TYPE, Email.TYPE_WORK);
        insertData(context, rawContactId, Email.CONTENT_ITEM_TYPE, values);
    }

    public static void setPhoto(Context context, long rawContactId, Bitmap photo) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The photo is stored as JPEG bytes at full quality.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, output);
        ContentValues values = new ContentValues();
        values.put(Photo.PHOTO, output.toByteArray());
        insertData(context, rawContactId, Photo.CONTENT_ITEM_TYPE, values);
    }
}
