package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one phonebook row (phonebook_contact_row), kept as the row's tag.
 */
final class ContactViewHolder
{

    ContactViewHolder()
    {
    }

    TextView headerView;
    TextView nameView;
    ImageView callFreeIcon;
    ImageView contactImage;
    ImageView presenceIcon;
}
