// Stand-in for Fresco's DiskCacheConfig: keeps the settings the app gives it.
package com.facebook.cache.disk;

import android.content.Context;

import com.facebook.common.internal.Supplier;

import java.io.File;

public class DiskCacheConfig {

    private final Builder builder;

    private DiskCacheConfig(Builder builder) {
        this.builder = builder;
    }

    /**
     * Ignores the context, which Fresco's builder uses to supply a default base directory.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private Supplier<File> baseDirectory;
        private String directoryName;
        private long maxSize;
        private long maxSizeOnLowDiskSpace;

        public Builder setBaseDirectoryPathSupplier(Supplier<File> supplier) {
            baseDirectory = supplier;
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            directoryName = name;
            return this;
        }

        public Builder setMaxCacheSize(long bytes) {
            maxSize = bytes;
            return this;
        }

        public Builder setMaxCacheSizeOnLowDiskSpace(long bytes) {
            maxSizeOnLowDiskSpace = bytes;
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }
}
