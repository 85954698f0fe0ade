/*
 * Stored in each row's tag by CallLogAdapter so views are looked up only once; bindView refills
 * every field.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one call row (calllog_items) and the call's row id. */
class CallLogViewHolder {
    /**
     * Set by the day comparison in bindView.
     */
    boolean showHeader;
    CheckBox selectCheckBox;
    LinearLayout itemLayout;
    LinearLayout headerLayout;
    TextView headerText;
    TextView nameText;
    ImageView typeIcon;
    TextView numberText;
    TextView timeText;
    ImageView contactImage;
    TextView durationText;
    /**
     * Matched against selectedIds on every bind.
     */
    long callId;
}
