/*
 * Implements every callback of the interstitial listener with an empty body, so a screen can pass
 * it where a listener is required and ignore loading, failure, showing, clicks and dismissal.
 */
package com.renvodex.player.data.util.ads;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Default MoPub interstitial listener, used when a screen shows an interstitial without its own.
 */
public class InterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    }

    /**
     * A load failure is ignored as well, and nothing is retried here.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    }
}
