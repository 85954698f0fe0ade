package com.elvalio.itelmobiledialer.asyncloading;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;

/**
 * A retained fragment without a view that keeps ThumbnailLoader's memory cache across the
 * activity's re-creation.
 */
public final class ThumbnailCacheFragment extends Fragment {
    LruCache cache;

    public ThumbnailCacheFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
