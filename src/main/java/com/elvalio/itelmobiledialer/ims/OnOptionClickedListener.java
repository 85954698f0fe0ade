package com.elvalio.itelmobiledialer.ims;

/**
 * The host of the chat's bottom panels: the share grid (MultimediaShareFragment) reports the picked
 * option, the emoticon pad (EmoPadFragment) the position of the picked emoticon in
 * MessageFormatter.emoticons.
 */
interface OnOptionClickedListener extends AttachmentPickerListener {
    void insertEmoticon(int position);
}
