package com.renvodex.player.data.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Parental control: categories flagged for it are refused while a PIN is stored.
 */
public class CParental {

    public static class ParentalPin {

        public static boolean isPinSet(Context context) {
            // An empty stored PIN counts as no PIN, the same as none at all.
            return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("parental_pin", null));
        }
    }
}
