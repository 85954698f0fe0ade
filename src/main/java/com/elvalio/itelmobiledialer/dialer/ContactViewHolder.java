package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one invite row (invite_friends_row) and the contact it shows, kept as the row's tag.
 */
final class ContactViewHolder
{

    ContactViewHolder()
    {
    }

    TextView nameText;
    CheckBox checkBox;
    ImageView photoView;
    View rowView;
    boolean showHeader;
    long contactId;
}
