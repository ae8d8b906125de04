/*
 * Writes one log line per screen event under a single tag, naming the activity by its simple class
 * name; creation is logged at debug level and destruction at error level.
 */
package com.renvodex.player.data.util.iab;

import android.app.Activity;
import android.util.Log;

/**
 * Logs a screen's creation and end.
 */
public class LogUtil {

    private static final String TAG = "RenvoDex";

    public static void logDebug(Activity activity) {
        Log.d(TAG, activity.getClass().getSimpleName() + " created");
    }

    public static void logError(Activity activity) {
        Log.e(TAG, activity.getClass().getSimpleName() + " destroyed");
    }
}
