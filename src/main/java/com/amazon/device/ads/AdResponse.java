/*
 * Holds what came back for one ad request, together with bookkeeping such as ids, priority, retry
 * count and a loaded flag, all filled in through setters. Only expiry handling and iteration have
 * logic: expiry is a wall-clock deadline in milliseconds, and iterating walks the stored set of
 * ads.
 */
package com.amazon.device.ads;

import java.util.Iterator;
import java.util.Set;

/**
 * Stores the response received for an ad request.
 */
class AdResponse implements Iterable<Ad> {
    private String url;
    private AdInfo adInfo;
    private Set<Ad> ads;
    private int priority;
    private int retries;
    private boolean loaded;
    private String impressionId;
    private String requestId;
    /**
     * A negative value, the default -1, means no expiry has been set; isExpired treats it as never
     * expiring.
     */
    private long expiryTime = -1;

    public AdResponse() {
    }

    protected String getUrl() {
        return url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected AdInfo getAdInfo() {
        return adInfo;
    }

    protected void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    protected Set<Ad> getAds() {
        return ads;
    }

    protected void setAds(Set<Ad> ads) {
        this.ads = ads;
    }

    protected String getImpressionId() {
        return impressionId;
    }

    protected void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    protected String getRequestId() {
        return requestId;
    }

    protected void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    protected void setRetries(int retries) {
        this.retries = retries;
    }

    public int getRetries() {
        return retries;
    }

    protected void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    /**
     * Strict comparison: with expiryTime 5000, a clock reading of 5000 is not yet expired, while
     * 5001 is.
     */
    public boolean isExpired() {
        if(expiryTime < 0) {
            return false;
        }

        return System.currentTimeMillis() > expiryTime;
    }

    /**
     * Does not check the unset case, so with the default -1 and a clock of 1000 it returns -1001;
     * isExpired is the method that treats a negative expiry as unset.
     */
    public long getTimeRemaining() {
        long now = System.currentTimeMillis();
        return (expiryTime - now);
    }

    @Override
    public Iterator<Ad> iterator() {
        // Iterates the set given to setAds; before setAds is called, ads is null and this call
        // throws NullPointerException.
        return ads.iterator();
    }
}
