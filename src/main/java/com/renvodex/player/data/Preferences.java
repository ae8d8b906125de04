/*
 * Thin wrapper over the default SharedPreferences, plus the step that turns a saved base URL into
 * endpoint URLs. putApiUrl stores the base; initApiUrls later reads it, writes the derived
 * endpoints into the AppConfig statics and copies them into the Instance application object.
 * applyUrls and setAccountInfo both require the application context to be an Instance.
 */
package com.renvodex.player.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renvodex.player.application.Instance;

public class Preferences {

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously and blocks the calling thread, unlike putApiUrl, which uses
        // apply.
        editor.commit();
    }

    public static int getInt(Context context, String key, int val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key, val);
    }

    public static String getApiUrl(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("apiUrl", null);
    }

    private static void applyUrls(Context context) {
        Instance app = (Instance)context.getApplicationContext();
        app.setApiUrl(AppConfig.apiEndpoint);
        app.setCategoryUrl(AppConfig.categoryEndpoint);
        app.setTopChannelsUrl(AppConfig.topChannelsEndpoint);
    }

    /**
     * A null argument leaves that field unchanged, because of the null-means-read rule in the
     * Instance accessors.
     */
    public static void setAccountInfo(Context context, String id, String name, String token) {
        Instance app = (Instance)context.getApplicationContext();
        app.accountId(id);
        app.accountName(name);
        app.accountToken(token);
    }

    /**
     * Returns false and leaves AppConfig untouched when no base is saved or it is empty. For a
     * saved base B, the endpoints become B + "/topsmp.php?latest=200", B + "/apim.php" and B +
     * "/apim.php?cat_id=", and a category id is meant to be appended to the last one.
     */
    public static boolean initApiUrls(Context context) {
        String prefUrl = Preferences.getApiUrl(context);
        if (TextUtils.isEmpty(prefUrl))
            return false;

        AppConfig.topChannelsEndpoint = prefUrl + "/topsmp.php?latest=200";
        AppConfig.apiEndpoint = prefUrl + "/apim.php";
        // Built from apiEndpoint, so it has to be assigned after that line.
        AppConfig.categoryEndpoint = AppConfig.apiEndpoint + "?cat_id=";
        applyUrls(context);
        return true;
    }

    public static void putApiUrl(Context context, String url) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("apiUrl", url);
        // apply writes to disk asynchronously, but a read straight afterwards already sees the new
        // value in memory.
        editor.apply();
    }
}
