package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /**
     * True where the platform has the public media folders (API 8 and up,
     * Environment.getExternalStoragePublicDirectory).
     */
    public static boolean isModernStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * A folder for cached files: on external storage when it is mounted, otherwise in the app's
     * own cache.
     */
    public static File getCacheDir(Context context, String name) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, name);
    }
}
