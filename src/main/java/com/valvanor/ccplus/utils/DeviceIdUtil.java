/*
 * Keeps one device ID in two places, the default SharedPreferences key "ccplus_app_device_id" and
 * a Base64-encoded file ccplusdds.bin in a .CCPlus folder at the external storage root.
 * initDeviceId reconciles them: a non-empty file value wins and overwrites prefs; otherwise the
 * prefs value is written to the file; if both are empty, readHardwareDeviceId supplies a new ID
 * for both. getDeviceIdFromPrefs returns "" until initDeviceId has stored something.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.UUID;

/**
 * 用于多版本之间的同一设备识别码管理
 */
public class DeviceIdUtil {

    /**
     * Resolved once when the class loads; appDataDir ends with "/" so file names are appended
     * directly.
     */
    private final static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    private final static String appDataDir = storageRoot + "/.CCPlus/";

    /**
     * 生成Uuid
     */
    public static String generateUuid(){
        // Gives 32 hexadecimal characters, the random UUID with its hyphens removed.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 从外部文件获取设备识别号字符串
     * @param fileName  文件名
     */
    private static String readEncodedFile(String fileName) {
        String result = "";
        if (isFileExists(fileName)) {
            // Each byte is appended as one char, which is enough for Base64 text; if reading fails
            // partway, decoding is still tried on what was read.
            StringBuffer buffer = new StringBuffer();
            File file = new File(appDataDir + fileName);
            try {
                FileInputStream inputSteam = new FileInputStream(file);
                int getch;
                while ((getch = inputSteam.read()) != -1) {
                    buffer.append((char)getch);
                }
                inputSteam.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Base64.decode ignores the newline that DEFAULT encoding appends. Malformed content
            // throws IllegalArgumentException, which leaves the result empty. A missing file gives "".
            try {
                result = new String(Base64.decode(buffer.toString().getBytes(), Base64.DEFAULT));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void initDeviceId(Context context) {
        // 拿到外部文件数据
        String fileDid = readEncodedFile("ccplusdds.bin");

        //文件为空或不存在时
        if (TextUtils.isEmpty(fileDid)) {

            String prefsDid = getDeviceIdFromPrefs(context);
            // 若SP内数据不存在，则获取设备ID并保存到SP和外部文件
            if (TextUtils.isEmpty(prefsDid)) {
                // Both stores get the same value, so the next call takes the file branch and finds
                // prefs equal.
                String uuid =  readHardwareDeviceId(context);
                saveDeviceIdToPrefs(context, uuid);
                writeEncodedFile("ccplusdds.bin", uuid);
            } else {
                // 若SP内数据存在，则直接保存到外部文件
                writeEncodedFile("ccplusdds.bin", getDeviceIdFromPrefs(context));
            }
        } else {

            /* 否则比较sp与file, 如果不相同，则把file的数据放到sp里去 */
            if (!getDeviceIdFromPrefs(context).equals(fileDid)) {
                // Runs when prefs are unset (getDeviceIdFromPrefs gives "") or hold a different
                // ID; the file value then replaces it.
                saveDeviceIdToPrefs(context, fileDid);
            }
        }
    }

    private static void saveDeviceIdToPrefs(Context context, String deviceId) {
        // apply() updates the in-memory prefs at once and writes to disk in the background, so a
        // following getDeviceIdFromPrefs sees the new value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ccplus_app_device_id", deviceId);
        editor.apply();
    }

    /**
     * 保存设备识别号到外部文件，以便多版本之间共享
     */
    private static void writeEncodedFile(String fileName, String content) {
        File file = new File(appDataDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // The old file is deleted first, so the append-mode stream below starts an empty file and
        // the content is not doubled.
        if (isFileExists(fileName)) {
            new File(appDataDir + fileName).delete();
        }
        try {
            FileOutputStream outputSteam = new FileOutputStream(appDataDir + fileName, true);
            OutputStreamWriter writer = new OutputStreamWriter(outputSteam);
            // Encoding with DEFAULT adds a trailing newline, which the decode in readEncodedFile
            // ignores.
            writer.write(Base64.encodeToString(content.getBytes(), Base64.DEFAULT));
            writer.flush();
            writer.close();
            outputSteam.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceIdFromPrefs(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("ccplus_app_device_id", "");
    }


    private static boolean isFileExists(String fileName) {
        File file = new File(appDataDir + fileName);
        return file.exists();
    }

    private static String readHardwareDeviceId(Context context) {
        String deviceId;
        try {
            // Order: IMEI from getDeviceId, then ANDROID_ID, then a random UUID; any exception,
            // such as a SecurityException without the phone-state permission, also gives a UUID,
            // so the result is never empty.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = manager.getDeviceId();  //获取IMEI作为设备ID
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = generateUuid();
            }
        } catch (Exception e) {
            deviceId = generateUuid();
            e.printStackTrace();
        }

        return deviceId;

    }
}
