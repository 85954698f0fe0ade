package com.elvalio.itelmobiledialer.ims;

/**
 * Opens the picker for an attachment: 0 camera photo, 1 video, 2 gallery image, 3 file chooser,
 * 4 nothing (the order of MultimediaShareAdapter's icons).
 */
interface AttachmentPickerListener {
    void openAttachmentPicker(int which);
}
