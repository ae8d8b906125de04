package com.renvodex.player.data.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Ads stay off only while the stored remove-ads expiry (milliseconds since the epoch) lies in the
 * future; with none stored they are on.
 */
public class AdsExpiry {

    public static boolean isAdsDisabled(Context context) {
        // With nothing stored the value is 0, which is never in the future, so ads stay on.
        long expiry = PreferenceManager.getDefaultSharedPreferences(context).getLong("ads_expiry", 0L);
        return expiry > System.currentTimeMillis();
    }
}
