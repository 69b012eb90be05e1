/*
 * Reads device identifiers from TelephonyManager, Settings.Secure and the Wi-Fi connection info.
 * Each public method returns an empty string instead of null where a value is absent or a lookup
 * fails, and the telephony reads also catch permission failures. getDeviceCode combines the
 * Android id with brand and model into a name-based UUID. getMac and getIpAddress share
 * getWifiInfo.
 */
package com.wtsdk.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * The device's identifiers; "" where one is missing or not permitted.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceUtils {

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this call can throw; the catch turns that into an
            // empty string.
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNativePhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Unlike the telephony reads this has no try; only a null result is turned into an empty
        // string.
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** A code for this device, the same on every call: derived from its Android id and model. */
    public static String getDeviceCode(Context context) {
        // An empty Android id still gives a code, built from brand and model alone.
        String seed = getAndroidId(context) + android.os.Build.BRAND + android.os.Build.MODEL;
        // nameUUIDFromBytes hashes the seed with MD5 into a version 3 UUID, so equal seeds give
        // equal codes and the string is always 36 characters long.
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    public static String getMac(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? "" : orEmpty(info.getMacAddress());
    }

    public static String getIpAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Both a missing WifiInfo and an address of 0, as when not connected, give an empty
        // string.
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            // Uses the application context for the Wi-Fi service; any failure yields null, which
            // the callers turn into an empty string.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
