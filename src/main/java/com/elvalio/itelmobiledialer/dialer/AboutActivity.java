package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/** The About screen: the registration image and status line. */
public class AboutActivity extends Activity implements RegistrationReceiver.Screen {
    private final BroadcastReceiver receiver = new RegistrationReceiver(this, RegistrationReceiver.STATUS);

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.registration_header);
        showRegistration(SIPProvider.registered);
        showInfo(ITelMobileDialerGUI.registrationStatus);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public final void showRegistration(boolean registered) {
        runOnUiThread(new AboutStatusUpdater(this, registered ? R.drawable.active : R.drawable.inactive));
    }

    public final void showInfo(CharSequence text) {
        runOnUiThread(new AboutInfoUpdater(this, text));
    }
}
