/*
 * Application subclass that, at process start, sets up crash reporting, the analytics tracker, the
 * cast manager and a Fresco image pipeline with a bounded disk cache. It also holds endpoint URLs
 * and account fields in memory. Preferences casts the application context to this type to fill
 * those fields, so they stay null until Preferences.initApiUrls or setAccountInfo runs, and they
 * are lost when the process ends.
 */
package com.renvodex.player.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.renvodex.player.data.Analytics;
import com.renvodex.player.data.network.cast.CastManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class Instance extends MultiDexApplication {

    private String logTag = "ApplicationInstance";

    /**
     * Endpoint URLs, copied here from the AppConfig statics by Preferences.applyUrls.
     */
    private String apiUrl;
    private String topChannelsUrl;
    private String categoryUrl;

    private String accountId;
    private String accountName;
    private String accountToken;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Analytics.init(this);
        CastManager.initialize(this);
        Context context = getApplicationContext();
        // Thumbnails go to a "thumbs" folder under the app cache directory. The cache is capped at
        // 10485760 bytes (10 MiB) normally and at 2097152 bytes (2 MiB) when the device is low on
        // disk space.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        return context.getApplicationContext().getCacheDir();
                    }
                })
                .setBaseDirectoryName("thumbs")
                .setMaxCacheSize(10485760L)
                .setMaxCacheSizeOnLowDiskSpace(2097152L)
                .build();

        // Fresco has to be initialized with this config before any Drawee view is inflated.
        Fresco
                .initialize(context,
                        ImagePipelineConfig.newBuilder(context)
                                .setMainDiskCacheConfig(diskCacheConfig)
                                .build()
                );
    }

    public String getTopChannelsUrl() {
        return topChannelsUrl;
    }

    public void setTopChannelsUrl(String topChannelsUrl) {
        this.topChannelsUrl = topChannelsUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    /**
     * Combined getter and setter: a null argument reads the current value, and any other argument
     * stores it and returns it. A field therefore can't be reset to null here; for example,
     * accountId(null) after accountId("42") returns "42".
     */
    public String accountId(String accountId) {
        if (accountId == null)
            return this.accountId;

        return this.accountId = accountId;
    }

    /**
     * Same null-means-read rule as accountId.
     */
    public String accountName(String accountName) {
        if (accountName == null)
            return this.accountName;

        return this.accountName = accountName;
    }

    /**
     * Same null-means-read rule as accountId.
     */
    public String accountToken(String accountToken) {
        if (accountToken == null)
            return this.accountToken;

        return this.accountToken = accountToken;
    }

}
