/*
 * Adds emoticon insertion to the attachment picker callbacks, so one host can serve both.
 */
package com.elvalio.itelmobiledialer.ims;

// the host of the share grid and the emoticon pad (position in MessageFormatter.emoticons)
interface OnOptionClickedListener extends AttachmentPickerListener {
    void insertEmoticon(int position);
}
