/*
 * Collects app and device details into fields and serializes the whole object, including the
 * inherited result fields, to JSON with Gson. toJson fills every field at call time, and the
 * constructor only sets the status. If the package lookup fails, appVersion and operator keep
 * their earlier values, which are null on a first call, and Gson leaves null fields out of the
 * output by default.
 */
package com.valvanor.ccplus.model.js;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvanor.ccplus.R;

public class DeviceInfo extends JSResult {

    String appName;
    String appVersion;
    String deviceName;
    String deviceModel;
    String systemType;
    String systemVersion;
    String operator;
    String version;

    public DeviceInfo(boolean status) {
        super(status);
    }

    public String toJson(Context ctx) {
        try {
            appName = ctx.getString(R.string.app_name);
            systemType = "Android";
            systemVersion = Build.VERSION.RELEASE;
            version = "1.0";
            deviceModel = Build.MODEL;
            deviceName = Build.MANUFACTURER + " " + deviceModel;
            appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            //运营商
            operator = telephonyManager.getSimOperatorName();
            // An empty or null SIM operator name, as when no SIM is present, is reported as
            // "none".
            if (TextUtils.isEmpty(operator)) {
                operator = "none";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Gson().toJson(this);
    }
}
