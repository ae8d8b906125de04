// Stand-in for Fresco's ImagePipelineConfig: keeps the main disk cache settings.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;

public class ImagePipelineConfig {

    private final DiskCacheConfig mainDiskCacheConfig;

    private ImagePipelineConfig(DiskCacheConfig mainDiskCacheConfig) {
        this.mainDiskCacheConfig = mainDiskCacheConfig;
    }

    /**
     * Ignores the context, which Fresco's builder keeps for the pipeline's defaults.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private DiskCacheConfig mainDiskCacheConfig;

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            mainDiskCacheConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(mainDiskCacheConfig);
        }
    }
}
