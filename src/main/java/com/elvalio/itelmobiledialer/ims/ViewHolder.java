/*
 * Fields only, with no behaviour: code in this package stores one row's views here so rebinding
 * the row needs no view lookups, plus the row's group id.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One chat-history row of ImsHistoryAdapter, and a group row's group id. */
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
}
