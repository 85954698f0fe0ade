/*
 * Carries the target class so IconClickListener can open the right screen from a clicked icon.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;
import android.widget.TextView;

/** A more-page cell's views and the screen it opens, kept as the cell's tag. */
final class MorePageViewHolder {
    TextView titleView;
    ImageView iconView;
    Class target;
}
