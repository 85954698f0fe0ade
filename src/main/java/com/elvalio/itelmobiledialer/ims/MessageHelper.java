package com.elvalio.itelmobiledialer.ims;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Reads a stored message's content: a file transfer is stored as "[file]:" followed by the file's
 * path; anything else is text.
 */
final class MessageHelper {
    static final String FILE_PREFIX = "[file]:";

    static boolean isFileMessage(String content) {
        return content != null && content.startsWith(FILE_PREFIX);
    }

    static String getFilePath(String content) {
        return content.substring(FILE_PREFIX.length()).trim();
    }

    static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.US);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null) {
                if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("gif")) {
                    type = "image/" + (extension.equals("jpg") ? "jpeg" : extension);
                } else if (extension.equals("mp4") || extension.equals("3gp")) {
                    type = "video/" + (extension.equals("3gp") ? "3gpp" : extension);
                } else if (extension.equals("mp3") || extension.equals("m4a") || extension.equals("amr")) {
                    type = "audio/" + (extension.equals("mp3") ? "mpeg" : extension);
                }
            }
        }
        return type == null ? "*/*" : type;
    }
}
