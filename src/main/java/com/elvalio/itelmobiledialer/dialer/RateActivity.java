/*
 * Sends the typed number to the service as a getrate broadcast and shows the reply through a
 * RegistrationReceiver whose info key is rate_duration. The registration image is kept current the
 * same way. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The rate screen: asks the service ("getrate") for the rate and possible duration of a call to
 * the typed number and shows the answer (the "rate_duration" broadcast) in its info line.
 */
public class RateActivity extends Activity implements View.OnClickListener, RegistrationReceiver.Screen {
    private EditText numberField;
    /**
     * Unlike the other screens, the info line follows rate_duration rather than the status text,
     * though start still shows the current status first.
     */
    private final RegistrationReceiver receiver = new RegistrationReceiver(this, "rate_duration");

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rate);
        numberField = (EditText) findViewById(R.id.rate_number);
        findViewById(R.id.check_rate).setOnClickListener(this);
        receiver.start(this);
    }

    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void onClick(View view) {
        String number = numberField.getText().toString().trim();
        // An empty or all-space entry sends nothing and leaves the info line unchanged.
        if (number.length() != 0) {
            // The wait text stays until the service answers; if no answer comes, nothing replaces
            // it.
            showInfo(getString(R.string.please_wait));
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra("getrate", number);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    public final void showRegistration(boolean registered) {
        runOnUiThread(new RateStatusUpdater(this, registered ? R.drawable.active : R.drawable.inactive));
    }

    public final void showInfo(CharSequence text) {
        runOnUiThread(new RateInfoUpdater(this, text));
    }
}
