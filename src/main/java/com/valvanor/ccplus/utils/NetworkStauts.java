/*
 * Maps the active network to a coarse label. It checks connection state first, then the transport
 * type, and for mobile networks the telephony subtype.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetworkStauts {

    /**
     * "WIFI", "2G", "3G" or "4G"; "NONE" without a connected network and "UNKNOWN" for any other
     * kind.
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = CommonUtils.getActiveNetworkInfo(context);
        // A null info or a network that is not yet connected gives NONE before its type is looked
        // at.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Non-mobile transports such as Ethernet or Bluetooth end here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // Subtypes are grouped by generation: HSPAP counts as 3G and only LTE as 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Subtypes not listed here fall through to UNKNOWN, such as NETWORK_TYPE_UNKNOWN or
            // NR.
            default:
                return "UNKNOWN";
        }
    }
}
