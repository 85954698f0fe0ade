/*
 * Holds the views of one person row; PeopleClickListener toggles its selectCheckBox.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class PeopleViewHolder {
    TextView nameText;
    ImageView stateIcon;
    TextView statusText;
    TextView notificationText;
    ImageView contactImage;
    CheckBox selectCheckBox;
}
