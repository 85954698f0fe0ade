/*
 * Plain holder kept as a history row's tag; HistorySelectionListener reads number from it for
 * one-to-one chats.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One chat-history row of HistoryCursorAdapter, and its chat's number and group id. */
final class HistoryViewHolder {
    TextView headerText;
    CheckBox selectCheckBox;
    TextView nameText;
    ImageView typeIcon;
    TextView numberText;
    TextView timeText;
    ImageView contactImage;
    TextView durationText;
    TextView notificationText;
    LinearLayout contentLayout;
    LinearLayout headerLayout;
    /**
     * The chat's peer number, used as the selection key when the row has no group id.
     */
    String number;
    String groupId;
}
