package com.elvalio.itelmobiledialer.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files for images taken with the camera.
 */
public final class ImageFileUtils {
    private ImageFileUtils() {
    }

    /**
     * A new empty JPEG file in the public Pictures folder, named JPEG_yyyyMMdd_HHmmss_ plus a
     * unique suffix.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", directory);
    }
}
