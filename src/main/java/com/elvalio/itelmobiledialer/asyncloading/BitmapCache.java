package com.elvalio.itelmobiledialer.asyncloading;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * A memory cache of bitmaps whose size is counted in kilobytes.
 */
final class BitmapCache extends LruCache {
    BitmapCache(int maxKilobytes) {
        super(maxKilobytes);
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
    }
}
