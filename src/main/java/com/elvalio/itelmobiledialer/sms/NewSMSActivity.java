/*
 * Reads the target number from the starting intent. When the send button is clicked, it hands that
 * number and the typed text to a local broadcast and closes the screen without waiting for a
 * reply.
 */
package com.elvalio.itelmobiledialer.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Writes one SMS to the number in extra "to1"; the service sends it to the operator's SMS server
 * (the same "sendsms" request as the SMS invite) and shows the answer.
 */
public class NewSMSActivity extends Activity
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.new_sms);
        number = getIntent().getStringExtra("to1");
        ((TextView)findViewById(R.id.sms_to)).setText(number);
        textField = (EditText)findViewById(R.id.sms_text);
    }

    public void onClick(View view)
    {
        String text = textField.getText().toString();
        // Nothing is sent for an empty text, nor to a number without a digit.
        if (text.length() == 0 || !number.matches(".*\\d.*"))
            return;
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("sendsms", "");
        // The recipient goes out under "to1" as a one-element String array, not as the plain
        // string this screen received.
        intent.putExtra("to1", new String[] {
            number
        });
        intent.putExtra("compose", text);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The screen closes right after broadcasting, so any answer is shown somewhere other than
        // this activity.
        finish();
    }

    String number;
    EditText textField;
}
