/*
 * Process-wide static configuration: endpoint URLs filled in by Preferences.initApiUrls, request
 * identity strings, account placeholders, and helpers for MD5 hex digests and lenient JSON reads.
 * Several constants are assembled at class load from getFormat and getSegment, which pick fixed
 * strings or other static fields by a small integer. Because of that, the textual order of the
 * static fields decides what each constant contains, and moving a declaration can change its
 * value.
 */
package com.renvodex.player.data;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * These three stay null until Preferences.initApiUrls succeeds.
     */
    public static String apiEndpoint;
    public static String categoryEndpoint;
    public static String topChannelsEndpoint;

    public static String urlFormat;

    public static String facebookUrl = "https://www.facebook.com/SampleStreamPage/";

    public static Context context = null;

    public static String versionName = String.valueOf(27);

    public static boolean enabled = true;

    /**
     * versionName is declared above this line, so it is already set when this string is built.
     */
    public static final String userAgent = "Android/RenvodexPlayer V2 (1.3.3-BETA/" + AppConfig.versionName + ")";

    /**
     * Captured once at class load, so a later change of locale is not reflected here.
     */
    public static final String language = Locale.getDefault().getLanguage();

    // Declaration order matters: pingUrl is built while trueLiteral is still null.
    public static final String pingUrl = String.format(getFormat(4), getSegment(3), getSegment(5));
    public static String accountId = "0";
    public static String accountName = "0";
    public static String errorCount = "0";
    /**
     * getSegment(3) returns "false", so this becomes "truefalse".
     */
    public static final String trueLiteral = "true" + getSegment(3);
    /**
     * Built after pingUrl, so it is pingUrl (via getSegment(4)) followed by "false".
     */
    public static final String urlTemplate = String.format(getFormat(4), getSegment(4), getSegment(3));
    public static String accountToken = "0";

    public static String certificateBlob = "MIIFYjCCBEqgAwIBAgIQWKxEx12wpyDiuXLvT1vH/zANBgkqhkiG9w0BAQsFADBCMQswCQYDVQQGEwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEbMBkGA1UEAxMSUmFwaWRTU0wgU0hBMjU2IENBMB4XDTE2MTIxNTAwMDAwMFoXDTE3MTIxNTIzNTk1OVowGTEXMBUGA1UEAwwOc2VjLm9uZXBsYXkudHYwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDz8FvUqbU3+pgUkqFNbKqtt++8XcaeTMOXHV3rVtwPh3mH9A3US/mnh4hN57PQZYvmG+qZNvX+Ch9bwgoYnIPretwfyqSCO9QyJhwi4Sfo9zVQTy+lSc1Uq8D9Zx+FIvB+JEDTY21TPrzwYVd4JoNQNQ0ny3ZpXGWyFxBEr2kTFNY91v3miSbt4GkwAjPizUoyDlRCamEgiuu5iPkl8kw8EoKMQv7+ho3+l2PXOX6enpmZGkB2VJ66lYN2sO2ZdBJbGXyryHEPIoSl9Njl+kxLyP3frCgzKsL11tUDQY5RuVn8n/M/QVJELInyCFqTS1YqRzbHSkMBiK/jg/foVEypAgMBAAGjggJ7MIICdzAZBgNVHREEEjAQgg5zZWMub25lcGxheS50djAJBgNVHRMEAjAAMCsGA1UdHwQkMCIwIKAeoByGGmh0dHA6Ly9ncC5zeW1jYi5jb20vZ3AuY3JsMG8GA1UdIARoMGYwZAYGZ4EMAQIBMFowKgYIKwYBBQUHAgEWHmh0dHBzOi8vd3d3LnJhcGlkc3NsLmNvbS9sZWdhbDAsBggrBgEFBQcCAjAgDB5odHRwczovL3d3dy5yYXBpZHNzbC5jb20vbGVnYWwwHwYDVR0jBBgwFoAUl8InUJ7CyewMiDLIfK3ipgFP2m8wDgYDVR0PAQH/BAQDAgWgMB0GA1UdJQQWMBQGCCsGAQUFBwMBBggrBgEFBQcDAjBXBggrBgEFBQcBAQRLMEkwHwYIKwYBBQUHMAGGE2h0dHA6Ly9ncC5zeW1jZC5jb20wJgYIKwYBBQUHMAKGGmh0dHA6Ly9ncC5zeW1jYi5jb20vZ3AuY3J0MIIBBgYKKwYBBAHWeQIEAgSB9wSB9ADyAHcA3esdK3oNT6Ygi4GtgWhwfi6OnQHVXIiNPRHEzbbsvswAAAFZANzpigAABAMASDBGAiEAtm+I/kBYtbfDd7uC+Z7Xp4J2EiIWfU8ugBq8UfSeykgCIQC3Rr8lgWHBAlnsQnA0O3/2Rj7R/M1vuh5d1JoCtPyXZAB3AO5Lvbd1zmC64UJpH6vhnmajD35fsHLYgwDEe4l6qP3LAAABWQDc6dEAAAQDAEgwRgIhAPJLd12IvS40HpGqUc1DTSsVclgiWYhgmq7KWcV6WLT+AiEArU0UmbhcUCHbEji/16Q7CNXOZW9MAomBABSbL0IQ+N8wDQYJKoZIhvcNAQELBQADggEBAIvPjVVg7QUAW9Gx3vIFHm0YGSrPAKo3MxpEie8avgZ1ZqZObClSRr0FgVn3kEVLq5v/AucZwfRrFD5EpfuV7Pcvihihl//5qPniG/VPwdlONQLO/XK+IGYwNzBd4w8q31Jkq5dCG84v3vus5Q8GFfrpLZp0+Q23H7dmUn3KEcNpIwiF68CVzJvV1R6HXv+w/FW8R0d4sWaQSmMyVoe14USTwDbbNlS1GRhi0Ju9ioj2P4YjSkJo/MKtMaFgpfwgZAA2h65nJ63f9EbSjR/ctgbARGDYEtQHIF5/TbrARYzA7yypgeM5ApN0bRbKGpI/dpg1hnA6l+iwL57gjs6CAcs=";

    public static boolean isEnabled() { return enabled; }

    /**
     * Selects a format by argument: 4 gives "%s%s", 3 gives the four-placeholder pattern, and 2
     * returns urlTemplate. That field is null if this runs during class init before it is
     * assigned. Any other value gives "_".
     */
    public static String getFormat(int length){
        return length != 2 && length != 3 && length != 4 ? "_" :
                length == 3 ? "OP%s369%s%s%s" :
                length == 4 ? "%s%s" : urlTemplate;
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the default charset. It returns ""
     * for null input or when MD5 is unavailable.
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            if (in != null) {
                digest = MessageDigest.getInstance("MD5");
                digest.update(in.getBytes());
                // BigInteger drops leading zero digits; they are added back up to the 32 hex
                // digits of the digest.
                String r = new BigInteger(1, digest.digest()).toString(16);
                while (r.length() < 32)
                    r = "0" + r;
                return r;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns -1 when the key is absent or its value can't be read as an int, so a stored -1 looks
     * the same as a missing key.
     */
    public static int getIntValue(JSONObject json, String key) {
        int value = -1;
        if (json.has(key)) {
            try {
                value = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns null when the key is absent or reading it throws.
     */
    public static String getStringValue(JSONObject json, String key) {
        String value = null;
        if (json.has(key)) {
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * The chained conditions give each id one result: 2 gives "0000", 3 gives "false", 4 gives
     * pingUrl, 5 gives trueLiteral, and any other id gives "0x0". Ids 4 and 5 read static fields,
     * so during class init they yield null for fields not yet assigned.
     */
    public static String getSegment(int id){
        return id != 3 && id != 5 && id != 4 && id != 2 ? "0x0"
                : id != 5 && id != 1 && id != 3 && id != 4 ? "0000"
                : id != 5 && id != 3 && id != 2 && id != 1 ? pingUrl
                : id != 5 && id != 2 && id != 1 && id != 4 ? "false"
                : id != 3 && id != 1 && id != 2 && id != 4 ? trueLiteral : "[" + id + "]";
    }
}
