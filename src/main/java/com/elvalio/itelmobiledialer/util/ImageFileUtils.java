/*
 * Creates an empty, uniquely named JPEG file in the shared Pictures folder for the camera to write
 * a photo into.
 */
package com.elvalio.itelmobiledialer.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ImageFileUtils {
    private ImageFileUtils() {
    }

    // a new empty file for a camera photo in the public Pictures folder
    public static File createImageFile() throws IOException {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored. If the folder still does not exist, createTempFile
        // fails with an IOException.
        directory.mkdirs();
        // The name is "JPEG_", then the current local time, then "_" and random characters from
        // createTempFile, ending in ".jpg". The random part keeps two photos taken in the same
        // second apart.
        return File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", directory);
    }
}
