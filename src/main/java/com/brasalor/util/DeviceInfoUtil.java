package com.brasalor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.cache.DeviceInfo;

/**
 * Device values sent with the ad requests (CommonUtils.buildCommonParams) and the ad height in dp.
 */
public class DeviceInfoUtil {

    public static String getMacAddress() {
        return DeviceInfo.INSTANCE.getMacAddress();
    }

    /**
     * The SIM operator code (MCC+MNC), empty when there is none.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), -1 when offline.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getAdId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Null when the phone-state permission is not granted.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A pixel count given as text, converted to dp and rounded.
     */
    public static String pxToDp(Context context, String px) {
        float density = context.getResources().getDisplayMetrics().density;
        return String.valueOf((int) (CommonUtils.toInt(px) / density + 0.5f));
    }

    public static String toPixels(Context context, String px) {
        return pxToDp(context, px);
    }

    public static String convertHeight(Context context, String px) {
        return pxToDp(context, px);
    }
}
