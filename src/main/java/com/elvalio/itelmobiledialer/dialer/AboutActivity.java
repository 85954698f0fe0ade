/*
 * Shows the registration layout and keeps it current through a RegistrationReceiver that calls
 * back showRegistration and showInfo. Both callbacks post their update to the UI thread. The
 * receiver is registered in onCreate and must be unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.delhi.express.R;

/** The About screen: the registration image and status line. */
public class AboutActivity extends Activity implements RegistrationReceiver.Screen {
    /**
     * Its info line follows the status-text extra, so this screen's text is the registration
     * status.
     */
    private final RegistrationReceiver receiver = new RegistrationReceiver(this, RegistrationReceiver.STATUS);

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.registration_header);
        receiver.start(this);
    }

    protected void onDestroy() {
        // Undoes receiver.start; otherwise the broadcast manager would keep the receiver and call
        // back into a destroyed screen.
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
