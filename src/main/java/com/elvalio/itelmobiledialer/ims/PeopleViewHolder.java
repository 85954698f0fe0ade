package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the people picker (layout ims_contact_selection_row).
 */
final class PeopleViewHolder {
    TextView nameText;
    ImageView stateIcon;
    TextView statusText;
    TextView notificationText;
    ImageView contactImage;
    CheckBox selectCheckBox;

    PeopleViewHolder() {
    }
}
