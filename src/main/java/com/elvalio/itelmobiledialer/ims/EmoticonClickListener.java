package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Shows or hides the bottom panel that belongs to this button.
 */
final class EmoticonClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    EmoticonClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleBottomPanel(view);
    }
}
