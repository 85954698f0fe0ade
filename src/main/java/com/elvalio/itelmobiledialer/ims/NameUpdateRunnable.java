/*
 * When run, sets the given text on the activity's info view; because it touches a view, it must
 * run on the UI thread.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class NameUpdateRunnable implements Runnable {
    final SendMessageActivity activity;
    final String text;

    NameUpdateRunnable(SendMessageActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        ((TextView) activity.findViewById(R.id.info)).setText(text);
    }
}
