/*
 * Sets the registration status icon's background to the given drawable. As a Runnable it can be
 * posted to the UI thread by code running elsewhere.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class ActiveIconRunnable implements Runnable {
    final SendMessageActivity activity;
    final int resId;

    ActiveIconRunnable(SendMessageActivity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    @Override
    public final void run() {
        ((ImageView) activity.findViewById(R.id.registration_status)).setBackgroundResource(resId);
    }
}
