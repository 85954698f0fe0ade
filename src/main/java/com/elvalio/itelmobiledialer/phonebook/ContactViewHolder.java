/*
 * Fields only: one contact row's views, stored as the row's tag by ContactsAdapter.newView and
 * read back in bindView.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
    TextView headerView;
    TextView nameView;
    ImageView callFreeIcon;
    ImageView contactImage;
    ImageView presenceIcon;
}
