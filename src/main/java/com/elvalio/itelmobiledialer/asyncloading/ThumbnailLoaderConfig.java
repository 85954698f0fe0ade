/*
 * Holds one public, mutable setting; the constructor ignores both of its arguments.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

/**
 * A ThumbnailLoader's memory cache size, in kilobytes.
 */
public final class ThumbnailLoaderConfig {
    /**
     * 4 * 1024 KB, which is 4 MB of bitmaps.
     */
    public int maxCacheSize = 4 * 1024;

    public ThumbnailLoaderConfig(Context context, String dirName) {
    }
}
