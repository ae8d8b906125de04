package com.renvodex.player.data.util;

import android.util.Base64;

/**
 * Names carried in stream URLs.
 */
public class NameUtil {

    /**
     * Turns a URL path segment made by Base64.encodeToString(bytes, flags) back into its text.
     */
    public static String decodeName(String segment, int flags) {
        // new String uses the default charset, which is UTF-8 on Android.
        return new String(Base64.decode(segment, flags));
    }
}
