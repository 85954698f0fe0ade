package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The About screen's share of the dialpad broadcast: registration image and status text.
 */
final class AboutReceiver extends BroadcastReceiver
{

    AboutReceiver(AboutActivity aboutactivity)
    {
        super();
        activity = aboutactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image"))
            activity.showRegistration(intent.getBooleanExtra("com.elvalio.itelmobiledialer.message.update_registration_image", false));
        if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_display_status"))
            activity.showInfo(intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_display_status"));
    }

    final AboutActivity activity;
}
