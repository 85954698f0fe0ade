/*
 * Cached views of one invite row plus its contact id, which ContactCheckedListener reads to learn
 * which contact a check box belongs to.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** One invite row (invite_friends_row) and its contact. */
final class ContactViewHolder {
    TextView nameText;
    CheckBox checkBox;
    ImageView photoView;
    View rowView;
    boolean showHeader;
    long contactId;
}
