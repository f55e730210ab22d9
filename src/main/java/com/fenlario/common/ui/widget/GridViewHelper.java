package com.fenlario.common.ui.widget;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths and form values for the pictures of a post.
 */
public class GridViewHelper {

    /**
     * The publish form's "attachmentFile" value: how many pictures the post carries ("0" for
     * none). The pictures themselves are uploaded after the post is created.
     */
    public static String getAttachmentFile(ShareGridView picHelper) {
        return String.valueOf(picHelper.getRealImageList().size());
    }

    /** The MediaStore path when there is one, else the file path (photos taken have only that). */
    public static String getPicPath(String newPath, String data) {
        return TextUtils.isEmpty(newPath) ? data : newPath;
    }

    /**
     * Where an upload is stored on the image server: a folder per day, then name with the local
     * file's extension (".jpg" when it has none); for example "20240315/17104868000002.png".
     */
    public static String buildServerImagePath(String name, String localPath) {
        String ext = ".jpg";
        if (localPath != null) {
            int dot = localPath.lastIndexOf('.');
            if (dot > localPath.lastIndexOf('/')) ext = localPath.substring(dot).toLowerCase(Locale.US);
        }
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/" + name + ext;
    }
}
