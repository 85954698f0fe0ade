/*
 * Shared by the About, invite and rate screens. start shows the current registration and status
 * from static state, then registers for the dialpad broadcast. onReceive forwards the image flag
 * and the chosen info extra to the Screen callbacks. Callers must unregister it themselves.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/** The dialpad broadcast's registration image and info line (the extra infoKey) for a screen. */
final class RegistrationReceiver extends BroadcastReceiver {
    /**
     * The two callbacks a screen supplies to show the registration image and the info line.
     */
    interface Screen {
        void showRegistration(boolean registered);

        void showInfo(CharSequence text);
    }

    static final String IMAGE = "com.elvalio.itelmobiledialer.message.update_registration_image";
    static final String STATUS = "com.elvalio.itelmobiledialer.message.update_display_status";
    final Screen screen;
    /**
     * Extra whose string becomes the info line: STATUS for most screens, rate_duration for
     * RateActivity.
     */
    final String infoKey;

    RegistrationReceiver(Screen screen, String infoKey) {
        this.screen = screen;
        this.infoKey = infoKey;
    }

    /** Shows the current registration and status line, then follows the dialpad broadcast. */
    final void start(Context context) {
        screen.showRegistration(SIPProvider.registered);
        // The status text is shown even when infoKey names another extra, so the line is not blank
        // at start.
        screen.showInfo(ITelMobileDialerGUI.registrationStatus);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    public final void onReceive(Context context, Intent intent) {
        // Both checks run, so one broadcast can update the image and the info together.
        if (intent.hasExtra(IMAGE)) {
            screen.showRegistration(intent.getBooleanExtra(IMAGE, false));
        }
        if (intent.hasExtra(infoKey)) {
            screen.showInfo(intent.getStringExtra(infoKey));
        }
    }
}
