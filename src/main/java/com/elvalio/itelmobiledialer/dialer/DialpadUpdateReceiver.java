package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes the service's dialpad broadcast ("com.elvalio.dialer.dialpad_intent_filter") to the
 * dialpad: each extra's key names what to show.
 */
final class DialpadUpdateReceiver extends BroadcastReceiver
{

    DialpadUpdateReceiver(ITelMobileDialerGUI itelmobiledialergui)
    {
        super();
        activity = itelmobiledialergui;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.hasExtra(PREFIX + "update_registration_image"))
            activity.updateRegistrationImage(intent.getBooleanExtra(PREFIX + "update_registration_image", false));
        if (intent.hasExtra(PREFIX + "update_display_status"))
            activity.updateStatus(text(intent, PREFIX + "update_display_status"));
        if (intent.hasExtra(PREFIX + "update_balance"))
            activity.updateBalance(text(intent, PREFIX + "update_balance"));
        if (intent.hasExtra(PREFIX + "update_number"))
            activity.updateNumber(text(intent, PREFIX + "update_number"));
        if (intent.hasExtra(PREFIX + "update_info"))
            activity.updateInfo(text(intent, PREFIX + "update_info"));
        if (intent.hasExtra(PREFIX + "update_operator_website"))
            activity.showOperatorWebsite();
        if (intent.hasExtra(PREFIX + "reset_text"))
            activity.resetText();
        if (intent.hasExtra("rate_duration"))
            activity.updateInfo(text(intent, "rate_duration"));
    }

    private static String text(Intent intent, String key)
    {
        String s = intent.getStringExtra(key);
        return s == null ? "" : s;
    }

    private static final String PREFIX = "com.elvalio.itelmobiledialer.message.";
    final ITelMobileDialerGUI activity;
}
