/*
 * Writes long strings to Logcat at error level in pieces, because one Log call truncates long
 * messages.
 */
package com.valvanor.ccplus.utils;

import android.util.Log;

public class LogCatUtil {

    public static void logLong(String TAG, String str) {
        String log = null;
        if (TAG == null || TAG.length() == 0
                || str == null || str.length() == 0) {
            return;
        }

        int maxLength = 3 * 1024;
        if (str.length() <= maxLength) {
            Log.e(TAG, str);
            return;
        }
        // Cuts 3072-character chunks from the front; for example, 7000 characters log as 3072,
        // 3072 and 856.
        while (str.length() > maxLength) {
            log = str.substring(0, maxLength);
            str = str.substring(maxLength);
            Log.e(TAG, log);
        }

        Log.e(TAG, str);

    }
}
