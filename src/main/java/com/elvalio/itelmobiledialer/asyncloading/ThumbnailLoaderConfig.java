package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

import java.io.File;

/**
 * Settings of a ThumbnailLoader: the memory cache's size in kilobytes and the folder where the
 * thumbnails are kept on disk.
 */
public final class ThumbnailLoaderConfig {
    public int maxCacheSize = 4 * 1024;
    public final File cacheDir;

    public ThumbnailLoaderConfig(Context context, String dirName) {
        cacheDir = StorageUtils.getCacheDir(context, dirName);
    }
}
