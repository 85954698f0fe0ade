/*
 * Handles one action per intent, chosen by which extra is present, in the order exit,
 * operator_name, get_operator, newtork_unavialble. An intent with several of these keys takes only
 * the first branch that matches, and an intent with none is ignored.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Routes the service's "splash_intent" broadcasts on the splash screen: "operator_name" (the
 * operator is provisioned) hands over to the main screen; "get_operator" asks for an operator
 * code (dialog 100); "newtork_unavialble" shows the no-network notice; "exit" ends the splash.
 */
final class SplashReceiver extends BroadcastReceiver
{

    SplashReceiver(SplashScreen splashscreen)
    {
        super();
        splash = splashscreen;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // A finishing splash has already handed over or closed, so a late broadcast must not start
        // a second main screen.
        if (splash.isFinishing())
            return;
        if (intent.hasExtra("exit"))
        {
            splash.finish();
        } else if (intent.hasExtra("operator_name"))
        {
            Intent root = new Intent(splash, RootActivity.class);
            root.putExtra("operator_name", intent.getStringExtra("operator_name"));
            // If operator_website is absent, getStringExtra gives null and that null is passed on.
            root.putExtra("operator_website", intent.getStringExtra("operator_website"));
            splash.startActivity(root);
            // Finishing after the start takes the splash off the back stack.
            splash.finish();
        } else if (intent.hasExtra("get_operator"))
        {
            splash.runOperatorCheck();
        } else if (intent.hasExtra("newtork_unavialble"))
        {
            Toast.makeText(splash, R.string.network_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    final SplashScreen splash;
}
