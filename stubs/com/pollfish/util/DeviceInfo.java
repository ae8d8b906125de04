// Stand-in for the Pollfish survey SDK's device information, which the SDK files carried here
// read; nothing in the app calls them.
package com.pollfish.util;

import android.app.Activity;
import android.graphics.Point;

import org.json.JSONObject;

public class DeviceInfo {

    public static String getAppVersion(Activity activity) {
        return null;
    }

    public static String getDeviceId() {
        return null;
    }

    public static String getOsVersion(Activity activity) {
        return null;
    }

    public static String getDeviceModel(Activity activity) {
        return null;
    }

    public static int getOrientation(Activity activity) {
        return 0;
    }

    public static String getConnectionType() {
        return null;
    }

    public static String getCountryCode() {
        return null;
    }

    public static String getLanguage() {
        return null;
    }

    public static String getCarrier(Activity activity) {
        return null;
    }

    public static String getNetworkOperator(Activity activity) {
        return null;
    }

    public static String getSimOperator(Activity activity) {
        return null;
    }

    public static String getScreenResolution(Activity activity) {
        return null;
    }

    public static String getAppPackage(Activity activity) {
        return null;
    }

    public static String getAppName(Activity activity) {
        return null;
    }

    public static String getAppVersionName(Activity activity) {
        return null;
    }

    public static String getTimezone(Activity activity) {
        return null;
    }

    public static String getConnectionStatus(Activity activity) {
        return null;
    }

    public static JSONObject getDeviceInfo(Activity activity) {
        return null;
    }

    public static String getBatteryStatus(Activity activity) {
        return null;
    }

    public static String getStorageInfo(Activity activity) {
        return null;
    }

    public static Point getScreenSize(Activity activity) {
        return null;
    }

    public static String getInstallId() {
        return null;
    }

    public static String getAdvertisingId() {
        return null;
    }

    public static String getSessionStart() {
        return null;
    }

    public static boolean isCachedOnly(Activity activity) {
        return false;
    }
}
