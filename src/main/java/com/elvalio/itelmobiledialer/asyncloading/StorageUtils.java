/*
 * Answers the platform-level check from Build.VERSION on every call; the answer never changes
 * while the process runs.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.os.Build;

public final class StorageUtils {
    private StorageUtils() {
    }

    // Environment.getExternalStoragePublicDirectory exists from API 8
    public static boolean isModernStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
