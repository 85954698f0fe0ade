package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.VideoUtils;

/**
 * The dialpad tab: digit keys and delete build the number, call asks the service to call it
 * ("startcall"), video call (where video is offered) to video call it ("startvideocall"). It
 * shows what the service sends on the dialpad broadcast: registration image, status, balance,
 * number, info line, operator website, rate and duration. A long press on the number opens the
 * copy and paste dialog.
 */
public class ITelMobileDialerGUI extends Activity
    implements View.OnClickListener
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.dialpad);
        registrationImage = (ImageView)findViewById(R.id.registration_status);
        statusText = (TextView)findViewById(R.id.status);
        balanceText = (TextView)findViewById(R.id.balance);
        infoText = (TextView)findViewById(R.id.info);
        textField = (EditText)findViewById(R.id.enternumber);
        // The keys type the number, so no soft keyboard comes up for it.
        textField.setInputType(InputType.TYPE_NULL);
        textField.setOnLongClickListener(new TextEditHost(this));
        for (int i = 0; i < KEYS.length; i++)
            findViewById(KEYS[i]).setOnClickListener(this);
        findViewById(R.id.delete_digit).setOnClickListener(this);
        findViewById(R.id.call_button).setOnClickListener(this);
        View video = findViewById(R.id.video_call_button);
        video.setOnClickListener(this);
        video.setVisibility(VideoUtils.videoEnabled ? View.VISIBLE : View.GONE);

        updateRegistrationImage(SIPProvider.registered);
        updateStatus(registrationStatus);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.call_button || id == R.id.video_call_button)
        {
            call(id == R.id.call_button ? "startcall" : "startvideocall");
        } else if (id == R.id.delete_digit)
        {
            deleteDigit();
        } else
        {
            typeDigit(((Button)view).getText().toString());
        }
    }

    /** Puts the digit in place of the selection, or at the cursor. */
    final void typeDigit(String digit)
    {
        int start = Math.max(0, Math.min(textField.getSelectionStart(), textField.getSelectionEnd()));
        int end = Math.max(0, Math.max(textField.getSelectionStart(), textField.getSelectionEnd()));
        textField.getText().replace(start, end, digit);
        textField.setSelection(start + digit.length());
    }

    /** Deletes the selection, or the digit before the cursor. */
    final void deleteDigit()
    {
        int start = Math.max(0, Math.min(textField.getSelectionStart(), textField.getSelectionEnd()));
        int end = Math.max(0, Math.max(textField.getSelectionStart(), textField.getSelectionEnd()));
        if (start == end)
        {
            if (start == 0)
                return;
            start--;
        }
        textField.getText().delete(start, end);
        textField.setSelection(start);
    }

    /** Asks the service to call the typed number (command startcall or startvideocall). */
    final void call(String command)
    {
        String number = textField.getText().toString().trim();
        if (number.length() == 0)
            return;
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(command, number);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    final void updateRegistrationImage(boolean registered)
    {
        registrationImage.setBackgroundResource(registered ? R.drawable.active : R.drawable.inactive);
    }

    final void updateStatus(String status)
    {
        registrationStatus = status;
        statusText.setText(status);
    }

    final void updateBalance(String balance)
    {
        balanceText.setText(balance.length() == 0 ? "" : getString(R.string.balance_colon) + balance);
    }

    final void updateNumber(String number)
    {
        textField.setText(number);
        textField.setSelection(textField.getText().length());
    }

    final void updateInfo(CharSequence info)
    {
        infoText.setText(info);
    }

    /** The info line shows the operator's website, as the service gave it at the hand-over. */
    final void showOperatorWebsite()
    {
        infoText.setText(RootActivity.operatorWebsite);
    }

    final void resetText()
    {
        infoText.setText("");
    }

    /** The last status text the service sent ("Registered", "Registering…" …). */
    public static volatile String registrationStatus = "";

    private static final int KEYS[] = {
        R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.digit_5, R.id.digit_6,
        R.id.digit_7, R.id.digit_8, R.id.digit_9, R.id.digit_star, R.id.digit_0, R.id.digit_hash
    };

    EditText textField;
    Dialog dialog;
    private ImageView registrationImage;
    private TextView statusText;
    private TextView balanceText;
    private TextView infoText;
    private final BroadcastReceiver dialpadReceiver = new DialpadUpdateReceiver(this);
}
