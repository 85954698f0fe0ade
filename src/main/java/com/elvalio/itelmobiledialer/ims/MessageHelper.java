/*
 * Static helpers that tell file messages from text and get a file's path and MIME type.
 */
package com.elvalio.itelmobiledialer.ims;

import java.io.File;
import java.net.URLConnection;

/**
 * A stored message's content: "[file]:" and the file's path for a file transfer, else text.
 */
final class MessageHelper {
    static final String FILE_PREFIX = "[file]:";

    static boolean isFileMessage(String content) {
        return content != null && content.startsWith(FILE_PREFIX);
    }

    static String getFilePath(String content) {
        // Callers must check isFileMessage first: "[file]: /a.jpg" gives "/a.jpg".
        return content.substring(FILE_PREFIX.length()).trim();
    }

    static String getMimeType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "*/*" : type;
    }
}
