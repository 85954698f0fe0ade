package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one chat-history row as ImsHistoryAdapter binds it (layout ims_history_items), and
 * the group id of a group row.
 */
final class ViewHolder {
    TextView headerText;
    CheckBox selectBox;
    TextView nameText;
    ImageView typeIcon;
    TextView numberText;
    TextView timeText;
    ImageView contactImage;
    TextView messageText;
    TextView unreadCount;
    LinearLayout contentLayout;
    LinearLayout headerLayout;
    String groupId;

    ViewHolder() {
    }
}
