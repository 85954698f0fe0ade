/*
 * One callback that receives the index of the chosen attachment kind.
 */
package com.elvalio.itelmobiledialer.ims;

// which: 0 camera photo, 1 video, 2 gallery image, 3 file chooser, 4 nothing
interface AttachmentPickerListener {
    void openAttachmentPicker(int which);
}
