/*
 * Adds nothing of its own: the file transfer button toggles its panel exactly as the emoticon
 * listener does.
 */
package com.elvalio.itelmobiledialer.ims;

final class FileTransferClickListener extends EmoticonClickListener {
    FileTransferClickListener(SendMessageActivity activity) {
        super(activity);
    }
}
