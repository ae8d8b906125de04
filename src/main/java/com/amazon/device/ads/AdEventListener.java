package com.amazon.device.ads;

/**
 * Interface to allow listeners to be notified of events that occur on a particular ad.
 */
interface AdEventListener {

    /**
     * Called when a back button press is to be handled.
     *
     * @param attemptedBackButtonPress
     *     "true" if the user has attempted to press the back button.
     * @return
     *     "true" if the back button press was consumed.
     */
    public boolean onBackPressed(boolean attemptedBackButtonPress);

    /**
     * Called when the ad is loaded.
     */
    public void onAdLoaded();

    /**
     * Called when an ad error occurs.
     */
    public void onAdError(AdError error);

    /**
     * Called when the ad expands.
     */
    public void onAdExpanded();


    /**
     * Called when the ad closes.
     */
    public void onAdClosed();

    /**
     * Returns the count of ads.
     */
    public int getAdCount();

    /**
     * Called when an ad is received.
     */
    public void onAdReceived(AdInfo adInfo);

    /**
     * Called when an ad event occurs.
     */
    public void onEvent(AdEvent event);

}
