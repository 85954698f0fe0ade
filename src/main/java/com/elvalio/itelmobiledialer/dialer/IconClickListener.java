/*
 * Starts the activity class stored in the clicked icon's cell holder, using the more page as the
 * context.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.view.View;

/** A more-page icon opens the screen of its cell (the holder in the cell's tag). */
final class IconClickListener implements View.OnClickListener {
    final MorePageAdapter adapter;

    IconClickListener(MorePageAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        // The icon's parent is the cell whose tag holds the MorePageViewHolder.
        Class target = ((MorePageViewHolder) ((View) view.getParent()).getTag()).target;
        adapter.activity.startActivity(new Intent(adapter.activity, target));
    }
}
