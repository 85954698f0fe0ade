package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one chat row (ims_message_item).
 */
final class MessageViewHolder {
    TextView dateHeader;
    TextView systemText;
    LinearLayout row;
    LinearLayout bubble;
    TextView senderText;
    ImageView thumbnail;
    TextView messageText;
    TextView infoText;
}
