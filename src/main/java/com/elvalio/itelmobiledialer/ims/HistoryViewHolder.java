package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one chat-history row as HistoryCursorAdapter binds it (layout ims_history_items),
 * and the number and group id of the conversation it shows.
 */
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
    String number;
    String groupId;

    HistoryViewHolder() {
    }
}
