package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one friend row (ims_friends_row), kept as the row's tag.
 */
final class FriendViewHolder
{

    FriendViewHolder()
    {
    }

    TextView nameView;
    TextView statusView;
    ImageView stateIcon;
    ImageView contactImage;
}
