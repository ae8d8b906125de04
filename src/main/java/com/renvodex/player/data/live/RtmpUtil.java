/*
 * Splits an RTMP url written as a base url followed by space-separated key=value pairs and turns
 * the recognised keys into ijkplayer "rtmp_*" options. applyRtmpOptions is the entry point: it
 * parses the Uri, sets each collected option on the IOption target, adds a fixed timeout, and
 * returns the base url alone as a new Uri for the player to open.
 */
package com.renvodex.player.data.live;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IOption;

/**
 * RTMP URL spec:
 *   rtmp://[host][:port]/[app]/[stream] [key=value] [key=value] [key=value]
 */

public class RtmpUtil {
    /**
     * url holds the first space-separated token; options maps ijkplayer option names to the raw
     * values.
     */
    public static class RtmpSpec {
        public String url;
        public Map<String, String> options = new HashMap<>();
    }

    /**
     * Cuts only when the ';' is past index 0, so "a;b" becomes "a" while ";b" and strings without
     * ';' come back unchanged.
     */
    private static String trimAtSemicolon(String value) {
        int pos = value.indexOf(';');
        if (pos > 0)
            return value.substring(0, pos);
        return value;
    }
    public static RtmpSpec parseRtmpUrl(String url) {
        RtmpSpec result = new RtmpSpec();
        // Repeated spaces give empty tokens, which the '=' check below skips.
        String[] tokens = url.split(" ");
        result.url = tokens[0];
        // The first token is scanned too, but a url without '=' is skipped, and one containing '='
        // gives a key that reaches the default branch.
        for (String token : tokens) {
            int pos = token.indexOf('=');
            // Skips tokens with no '=' or a leading '=', since there is no key.
            if (pos <= 0)
                continue;
            String key = token.substring(0, pos);
            // Splits at the first '=' only, so "conn=S:a=b" keeps the value "S:a=b"; a repeated
            // key keeps its last value.
            String value = token.substring(pos + 1);
            switch (key) {
                case "app":
                    result.options.put("rtmp_app", value);
                    break;
                case "conn":
                    result.options.put("rtmp_conn", value);
                    break;
                case "live":
                    result.options.put("rtmp_live", value);
                    break;
                case "pageUrl":
                    result.options.put("rtmp_pageurl", value);
                    break;
                case "playpath":
                    result.options.put("rtmp_playpath", value);
                    break;
                case "swfUrl":
                    result.options.put("rtmp_swfurl", value);
                    break;
                case "tcomm":
                    // keep only the part before the first ';'
                    value = trimAtSemicolon(value);
                    result.options.put("rtmp_tcomm", value);
                    break;
                case "tcUrl":
                    result.options.put("rtmp_tcurl", value);
                    break;
                case "token":
                    result.options.put("rtmp_token", value);
                    break;
                default:
                    break;
            }
        } // end of for
        return result;
    }

    public static RtmpSpec parseRtmpUri(Uri uri) {
        String url = uri.toString();
        return parseRtmpUrl(url);
    }

    public static Uri applyRtmpOptions(IOption options, Uri uri) {
        RtmpSpec spec = parseRtmpUri(uri);
        for (Map.Entry<String, String> entry : spec.options.entrySet())
            options.setOption(1, entry.getKey(), entry.getValue());
        // Set after the parsed options, so the timeout is applied even when the url carried none.
        options.setOption(1, "timeout", 30000L);
        // The player receives only the base url; the key=value pairs reach it solely through the
        // options set above.
        return Uri.parse(spec.url);
    }
}
