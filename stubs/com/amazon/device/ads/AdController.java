// Stand-in for the Amazon ads SDK's ad controller, which the SDK files carried here wrap; nothing
// in the app calls it, and no ad is ever loaded.
package com.amazon.device.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class AdController {

    private final Context context;

    AdController(Context context, AdSDK sdk) {
        this.context = context;
    }

    void destroy() {
    }

    boolean isReady() {
        return false;
    }

    void dispatchEvent(AdEvent event) {
    }

    void loadUrl(String url, boolean forced) {
    }

    void loadContent(String html, String url, boolean forced, AdData adData) {
    }

    void loadAd(String url, AdData adData) {
    }

    void notifyUrl(String url) {
    }

    void sendMessage(String message) {
    }

    boolean isLoaded() {
        return false;
    }

    void setVisibility(boolean visible, VisibilityCallback callback) {
    }

    void resume() {
    }

    void setEnabled(boolean enabled) {
    }

    Context getContext() {
        return context;
    }

    void addToView(ViewGroup parent, ViewGroup.LayoutParams layoutParams, boolean sendEvent) {
    }

    void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
    }

    AdContainer getAdContainer() {
        return null;
    }

    AdState getAdState() {
        return null;
    }

    AdSettings getAdSettings() {
        return null;
    }

    AdSettings getAdSettingsSnapshot() {
        return null;
    }

    boolean isInForeground() {
        return false;
    }

    void setAdProperties(AdProperties adProperties) {
    }

    void putExtra(Object key, boolean lazy, String value) {
    }

    void clearCache() {
    }

    void setAdHidden(boolean hidden) {
    }

    boolean isDisplaying() {
        return false;
    }

    boolean isAdLoading() {
        return false;
    }

    int getAdWidth() {
        return 0;
    }

    int getAdHeight() {
        return 0;
    }

    ScreenSize getScreenSize() {
        return null;
    }

    double getDensity() {
        return 0;
    }

    void stopTimers() {
    }

    void pause() {
    }

    void refresh() {
    }

    String getUrl() {
        return null;
    }

    boolean isInitialized() {
        return false;
    }

    void attachActivity(Activity activity) {
    }

    boolean isAttached() {
        return false;
    }

    void addLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
    }

    void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
    }

    View getView() {
        return null;
    }

    Activity getActivity() {
        return null;
    }

    String getPlacementId() {
        return null;
    }
}
