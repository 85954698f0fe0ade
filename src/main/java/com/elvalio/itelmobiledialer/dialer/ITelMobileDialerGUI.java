/*
 * Builds the dialpad screen and wires every key and both call buttons to one click handler. A
 * local broadcast receiver keeps the status, balance, registration image, number and info line up
 * to date. The static status and balance let onCreate show what was last sent before any new
 * broadcast arrives. Typed digits are edited straight in the field's Editable at the selection,
 * and calls leave as local broadcasts to the service.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.VideoUtils;

/**
 * The dialpad tab: the keys build the number, call asks the service to call it ("startcall"), video
 * call (where video is offered) to video call it ("startvideocall"). It
 * shows what the service sends on the dialpad broadcast; a long press on the number opens the copy
 * and paste dialog.
 */
public class ITelMobileDialerGUI extends Activity implements View.OnClickListener {
    /** The last status text and balance the service sent, kept by the service for a dialpad that opens later. */
    public static volatile String registrationStatus = "";
    public static volatile String balance = "";
    /**
     * All dialpad extras except rate_duration carry this prefix.
     */
    private static final String PREFIX = "com.elvalio.itelmobiledialer.message.";
    EditText textField;
    Dialog dialog;
    private TextView statusText;
    private TextView balanceText;
    private TextView infoText;
    /**
     * Each extra is checked on its own, so one broadcast can update several views at once.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra(PREFIX + "update_display_status");
            // A missing status extra leaves the status line as it is.
            if (value != null) {
                statusText.setText(value);
            }
            // hasExtra guards the read, so the default false never hides the image on a broadcast
            // that did not send it.
            if (intent.hasExtra(PREFIX + "update_registration_image")) {
                showRegistration(intent.getBooleanExtra(PREFIX + "update_registration_image", false));
            }
            if ((value = intent.getStringExtra(PREFIX + "update_balance")) != null) {
                // An empty balance clears the line; see showBalance.
                showBalance(value);
            }
            if ((value = intent.getStringExtra(PREFIX + "update_number")) != null) {
                textField.setText(value);
                // The cursor goes after the new number so the next key appends to it: "123" puts
                // it at 3.
                textField.setSelection(value.length());
            }
            // The info line takes update_info when it is present, otherwise rate_duration; when
            // both come, rate_duration is never read.
            if ((value = intent.getStringExtra(PREFIX + "update_info")) != null
                    || (value = intent.getStringExtra("rate_duration")) != null) {
                infoText.setText(value);
            }
            // The extra's value is ignored; its presence is enough to show the website
            // RootActivity stored.
            if (intent.hasExtra(PREFIX + "update_operator_website")) {
                infoText.setText(RootActivity.operatorWebsite);
            }
            // Runs after the info and website steps, so a broadcast that also carries reset_text
            // ends with an empty line.
            if (intent.hasExtra(PREFIX + "reset_text")) {
                infoText.setText("");
            }
        }
    };

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialpad);
        statusText = (TextView) findViewById(R.id.status);
        balanceText = (TextView) findViewById(R.id.balance);
        infoText = (TextView) findViewById(R.id.info);
        textField = (EditText) findViewById(R.id.enternumber);
        // the keys type the number: no soft keyboard
        textField.setInputType(InputType.TYPE_NULL);
        textField.setOnLongClickListener(new TextEditHost(this));
        // Every digit, star, hash, delete and both call buttons share onClick, which tells them
        // apart by id.
        int[] keys = {R.id.digit_0, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.digit_5, R.id.digit_6,
            R.id.digit_7, R.id.digit_8, R.id.digit_9, R.id.digit_star, R.id.digit_hash, R.id.delete_digit, R.id.call_button, R.id.video_call_button};
        for (int key : keys) {
            findViewById(key).setOnClickListener(this);
        }
        // Video calling follows VideoUtils.videoEnabled as it stands when the screen is created; a
        // later change is not reflected here.
        findViewById(R.id.video_call_button).setVisibility(VideoUtils.videoEnabled ? View.VISIBLE : View.GONE);
        // The current registration, status and balance are shown first, so the screen is not blank
        // until the next broadcast.
        showRegistration(SIPProvider.registered);
        statusText.setText(registrationStatus);
        showBalance(balance);
        // Registered only after the views it updates exist; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    final void showBalance(String value) {
        // An empty balance leaves the line blank instead of a bare label; "5.00" shows the balance
        // label followed by 5.00.
        balanceText.setText(value.length() == 0 ? "" : getString(R.string.balance_colon) + value);
    }

    final void showRegistration(boolean registered) {
        findViewById(R.id.registration_status).setBackgroundResource(registered ? R.drawable.active : R.drawable.inactive);
    }

    /** A key replaces the selection, or goes in at the cursor; delete takes the selection or the digit before. */
    public void onClick(View view) {
        // The selection ends may be reversed, or -1 with no selection, so the smaller end is taken
        // and clamped to 0: a selection from 4 back to 2 gives start 2.
        int start = Math.max(0, Math.min(textField.getSelectionStart(), textField.getSelectionEnd()));
        // end is never before start; with both ends at -1 the range becomes 0..0.
        int end = Math.max(start, textField.getSelectionEnd());
        // Trimmed, so a number made only of spaces counts as empty.
        String number = textField.getText().toString().trim();
        if (view.getId() == R.id.call_button || view.getId() == R.id.video_call_button) {
            // An empty number sends nothing.
            if (number.length() != 0) {
                Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                // The same broadcast carries the number under a key that picks a voice or a video
                // call.
                intent.putExtra(view.getId() == R.id.call_button ? "startcall" : "startvideocall", number);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else if (view.getId() != R.id.delete_digit) {
            // Any other id is a key whose label is the character to type.
            String digit = ((Button) view).getText().toString();
            // With "123" and 1..3 selected, pressing 9 gives "19" and puts the cursor at 2.
            textField.getText().replace(start, end, digit);
            textField.setSelection(start + digit.length());
        } else if (end > 0) {
            // Without a selection the character before the cursor goes: the cursor at 3 in "123"
            // leaves "12". A selection of 1..3 is removed whole, leaving "1".
            start = start == end ? start - 1 : start;
            textField.getText().delete(start, end);
            textField.setSelection(start);
        }
    }
}
