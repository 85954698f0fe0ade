package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The main screen's share of the "splash_intent" broadcasts: a new message marks the chat tab;
 * "exit" (the service is stopping) ends the main screen.
 */
final class RootReceiver extends BroadcastReceiver
{

    RootReceiver(RootActivity rootactivity)
    {
        super();
        activity = rootactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.hasExtra("show_tab_notification"))
            activity.showChatNotification(true);
        if (intent.hasExtra("exit"))
            activity.finish();
    }

    final RootActivity activity;
}
