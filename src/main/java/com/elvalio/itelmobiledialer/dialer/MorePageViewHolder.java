package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one more-page cell and the screen it opens, kept as the cell's tag.
 */
final class MorePageViewHolder
{

    MorePageViewHolder(byte byte0)
    {
    }

    TextView titleView;
    ImageView iconView;
    Class target;
}
