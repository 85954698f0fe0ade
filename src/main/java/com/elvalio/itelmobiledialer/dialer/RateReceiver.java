package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The rate screen's share of the dialpad broadcast: registration image and the rate and duration
 * the switch gave.
 */
final class RateReceiver extends BroadcastReceiver
{

    RateReceiver(RateActivity rateactivity)
    {
        super();
        activity = rateactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image"))
            activity.showRegistration(intent.getBooleanExtra("com.elvalio.itelmobiledialer.message.update_registration_image", false));
        if (intent.hasExtra("rate_duration"))
            activity.showInfo(intent.getStringExtra("rate_duration"));
    }

    final RateActivity activity;
}
