/*
 * Passes the tapped view to toggleBottomPanel, so one class serves any button and the activity
 * tells them apart by the view. It is non-final so other buttons can reuse it as subclasses.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

// also the file transfer and sound buttons: each shows or hides its own bottom panel
class EmoticonClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    EmoticonClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleBottomPanel(view);
    }
}
