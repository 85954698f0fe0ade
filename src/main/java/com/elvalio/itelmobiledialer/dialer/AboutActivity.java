package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * The About screen: the app's version and operator, and the registration image and status line,
 * which follow the service's dialpad broadcast.
 */
public class AboutActivity extends Activity
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.about);
        String version = "";
        try
        {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        ((TextView)findViewById(R.id.version)).setText(getString(R.string.about_version, version));
        ((TextView)findViewById(R.id.operator)).setText(getString(R.string.about_operator, RootActivity.operatorName));
        ((TextView)findViewById(R.id.website)).setText(RootActivity.operatorWebsite);
        showRegistration(SIPProvider.registered);
        showInfo(ITelMobileDialerGUI.registrationStatus);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    final void showRegistration(boolean registered)
    {
        runOnUiThread(new AboutStatusUpdater(this, registered ? R.drawable.active : R.drawable.inactive));
    }

    final void showInfo(CharSequence text)
    {
        runOnUiThread(new AboutInfoUpdater(this, text));
    }

    private final BroadcastReceiver receiver = new AboutReceiver(this);
}
