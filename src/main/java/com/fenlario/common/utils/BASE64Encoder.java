/*
 * Encodes bytes as single-line Base64 using '-' and '_' instead of '+' and '/'.
 */
package com.fenlario.common.utils;

import android.util.Base64;

/**
 * Base64 编码，结果用作文件名，所以用 URL 安全字符且不换行
 */
public class BASE64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
