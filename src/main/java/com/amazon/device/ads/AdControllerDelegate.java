/*
 * Wraps one AdController and passes each call straight to it, so callers work through this
 * delegate rather than the controller itself. No state is kept here beyond the controller
 * reference, so call order, threading and results all come from the controller. A few methods
 * adapt arguments on the way: the two URL loaders fix the forced flag, setVisible supplies no
 * visibility callback, and the screen-size getters unpack the controller's ScreenSize into a
 * single dimension.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Exposes the operations of an {@link AdController}.
 */
class AdControllerDelegate {
    /**
     * Set once in the constructor and never replaced, so every call on this delegate reaches the
     * same controller for its whole life.
     */
    private final AdController controller;

    /**
     * The argument is stored without a null check; a null controller surfaces only later, as a
     * NullPointerException from the first forwarded call.
     */
    public AdControllerDelegate(AdController adController) {
        this.controller = adController;
    }

    public void destroy() {
        controller.destroy();
    }

    public boolean isReady() {
        return controller.isReady();
    }

    public void dispatchEvent(AdEvent e) {
        controller.dispatchEvent(e);
    }

    /**
     * Passes false as the forced flag; loadUrlForced below makes the same call with true.
     */
    public void loadUrl(String url) {
        controller.loadUrl(url, false);
    }

    public void loadUrlForced(String url) {
        controller.loadUrl(url, true);
    }

    public void loadContent(String html, String url, boolean forced, AdData pair) {
        controller.loadContent(html, url, forced, pair);
    }

    public void loadAd(String url, AdData adData) {
        controller.loadAd(url, adData);
    }

    public void notifyUrl(String url) {
        controller.notifyUrl(url);
    }

    public void sendMessage(String message) {
        controller.sendMessage(message);
    }

    public boolean isLoaded() {
        return controller.isLoaded();
    }

    /**
     * Shorthand for setVisibility with a null callback, so no VisibilityCallback is handed to the
     * controller.
     */
    public void setVisible(boolean val) {
        setVisibility(val, null);
    }

    public void setVisibility(boolean val, VisibilityCallback viewVisibility) {
        controller.setVisibility(val, viewVisibility);
    }

    public void resume() {
        controller.resume();
    }

    public void setEnabled(boolean enabled) {
        controller.setEnabled(enabled);
    }

    public Context getContext() {
        return controller.getContext();
    }

    public void addToView(ViewGroup parent, ViewGroup.LayoutParams layoutParams, boolean isSendEvent) {
        controller.addToView(parent, layoutParams, isSendEvent);
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        controller.setLayoutParams(layoutParams);
    }

    public AdContainer getAdContainer() {
        return controller.getAdContainer();
    }

    public AdState getAdState() {
        return controller.getAdState();
    }

    public AdSettings getAdSettings() {
        return controller.getAdSettings();
    }

    public AdSettings getAdSettingsSnapshot() {
        return controller.getAdSettingsSnapshot();
    }

    public boolean isInForeground() {
        return controller.isInForeground();
    }

    public void setAdProperties(AdProperties adProperties) {
        controller.setAdProperties(adProperties);
    }

    public void putExtra(Object key, boolean lazy, String value) {
        controller.putExtra(key, lazy, value);
    }

    public void clearCache() {
        controller.clearCache();
    }

    public void setAdHidden(boolean adHidden) {
        controller.setAdHidden(adHidden);
    }

    public boolean isDisplaying() {
        return controller.isDisplaying();
    }

    public boolean isAdLoading() {
        return controller.isAdLoading();
    }

    public int getAdWidth() {
        return controller.getAdWidth();
    }

    public int getAdHeight() {
        return controller.getAdHeight();
    }

    /**
     * Asks the controller for a fresh ScreenSize on every call and returns only its width, so
     * reading width and then height makes two separate getScreenSize calls.
     */
    public int getScreenWidth() {
        ScreenSize screenSize = controller.getScreenSize();
        return screenSize.getWidth();
    }

    /**
     * Same pattern as getScreenWidth, returning the height from its own getScreenSize call.
     */
    public int getScreenHeight() {
        ScreenSize screenSize = controller.getScreenSize();
        return screenSize.getHeight();
    }

    public double getDensity() {
        return controller.getDensity();
    }

    public void stopTimers() {
        controller.stopTimers();
    }

    public void pause() {
        controller.pause();
    }

    public void refresh() {
        controller.refresh();
    }

    public String getUrl() {
        return controller.getUrl();
    }

    public boolean isInitialized() {
        return controller.isInitialized();
    }

    public void attachActivity(Activity activity) {
        controller.attachActivity(activity);
    }

    public boolean isAttached() {
        return controller.isAttached();
    }

    public void addLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        controller.addLayoutListener(listener);
    }

    public void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        controller.removeLayoutListener(listener);
    }

    public View getView() {
        return controller.getView();
    }

    public Activity getActivity() {
        return controller.getActivity();
    }

    public String getPlacementId() {
        return controller.getPlacementId();
    }
}
