package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * The menu icon opens or closes the options (add, remove, leave, rename).
 */
final class MenuClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    MenuClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleIncludeOptions();
    }
}
