package com.renvodex.player.data.util.ads;

/**
 * Process-wide ad state: set once an interstitial has been shown through showInterstitialOnce.
 */
public class AdsState {
    /**
     * Static, so it lives only as long as the process; a new process starts it false.
     */
    public static boolean adsLoaded = false;
}
