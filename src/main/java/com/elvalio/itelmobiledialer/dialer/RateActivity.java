package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * The rate screen: asks the service for the rate and the possible duration of a call to the typed
 * number ("getrate") and shows the answer (the "rate_duration" broadcast) in its info line, beside
 * the registration image.
 */
public class RateActivity extends Activity
    implements View.OnClickListener
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.rate);
        numberField = (EditText)findViewById(R.id.rate_number);
        findViewById(R.id.check_rate).setOnClickListener(this);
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

    @Override
    public void onClick(View view)
    {
        String number = numberField.getText().toString().trim();
        if (number.length() == 0)
            return;
        showInfo(getString(R.string.please_wait));
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("getrate", number);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    final void showRegistration(boolean registered)
    {
        runOnUiThread(new RateStatusUpdater(this, registered ? R.drawable.active : R.drawable.inactive));
    }

    final void showInfo(CharSequence text)
    {
        runOnUiThread(new RateInfoUpdater(this, text));
    }

    private EditText numberField;
    private final BroadcastReceiver receiver = new RateReceiver(this);
}
