/*
 * Scales a bitmap to the given size and returns it as full-quality JPEG bytes.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageConverter {

    /**
     * 缩放到 width x height 后压缩为 JPEG，如微信分享的缩略图
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // createScaledBitmap returns the same bitmap when no scaling is needed, so only a new copy
        // is recycled and the caller's bitmap stays usable.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return output.toByteArray();
    }
}
