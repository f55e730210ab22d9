/*
 * Resolves a Uri to a filesystem path by branching on its scheme, and for document uris on the
 * provider authority. Most branches end in queryData, which reads the DATA column of the first row
 * the content resolver returns. The order of checks matters: file uris first, then document uris,
 * then any other content uri.
 */
package com.valvanor.ccplus.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由 Uri 取得文件路径
 */
public class PathUtil {

    /**
     * The file path behind uri: a file uri gives its path, a media or document uri the path the
     * media store holds for it. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Checked before the plain content branch because document uris also use the content
        // scheme. Otherwise they would be queried on the document provider itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg"
                String[] split = docId.split(":");
                // Only the primary volume is resolved, and the length check guards split[1]. So
                // "primary" without a colon gives null, and so does a removable volume's id.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id carries the path after its four-character prefix, so
                // "raw:/storage/x.pdf" gives "/storage/x.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // Newer ids such as "msf:12" name no public download.
                    return queryData(context, uri, null, null);
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42"
                String[] split = docId.split(":");
                Uri contentUri;
                // The part before the colon picks the media table. Anything other than "video" or
                // "audio" is looked up among images.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // The part after the colon is matched against _ID as a selection argument.
                return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Other content uris are asked for their DATA column directly.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        // Any other scheme, such as http, has no local path.
        return null;
    }

    /**
     * Reads only the first row. Any exception is printed and gives null, as when the provider has
     * no DATA column and getColumnIndexOrThrow throws. The finally block closes the cursor on
     * every path.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            // A null or empty cursor falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
