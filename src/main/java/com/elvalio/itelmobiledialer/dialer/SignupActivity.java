/*
 * Runs the signup screen in two steps. A signup tap stores the number as the username, opens a
 * wait dialog and sends the request. A verify tap stores the typed PIN as TEMP_PIN and posts
 * SignupPinHandler. The static helpers let the receiver and timer classes change the dialog, the
 * flags and the PIN field as answers arrive. One SignupSmsReceiver serves both broadcast sources
 * and is registered with both managers for the activity's lifetime.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Signup: the typed phone number goes to the service (and on to the switch), the PIN comes back by
 * SMS (SignupSmsReceiver), from the switch ("pin_received") or is typed, and is verified with
 * PinVerificationTimer. Answers arrive on "com.elvalio.itelmobiledialer.signupintent".
 */
public class SignupActivity extends Activity
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The username and TEMP_PIN values written below both live in this private "MobileDialer"
        // file.
        preferences = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        setContentView(R.layout.signup);
        numberEdit = (EditText)findViewById(R.id.signup_number);
        pinEdit = (EditText)findViewById(R.id.signup_pin);
        receiver = new SignupSmsReceiver(this);
        // The PIN SMS comes from the phone, the service's answers as local broadcasts.
        registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
    }

    @Override
    protected void onDestroy()
    {
        // The same receiver was registered twice, so it is unregistered from the system and from
        // the local manager; skipping either would leave it registered after the activity is gone.
        unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Cancelling stops further verification requests once the screen is gone.
        if (pinTimer != null)
            pinTimer.cancel();
        // Dismissing here keeps an open dialog from outliving its activity's window.
        dismissWaitDialog(this);
        super.onDestroy();
    }

    /**
     * Tells the two buttons apart by id; an empty trimmed field makes either tap do nothing.
     */
    public void onClick(View view)
    {
        if (view.getId() == R.id.signup_button)
        {
            String number = numberEdit.getText().toString().trim();
            if (number.length() == 0)
                return;
            // The service reads the number as the username.
            preferences.edit().putString("username", number).commit();
            // The flags are set before the request goes out, so the receiver sees a signup in
            // progress however soon an answer comes.
            signupInProgress = true;
            signupComplete = false;
            // The last argument makes the dialog cancelable: back closes it but does not stop the
            // signup.
            waitDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
            sendSignupRequest(number);
        } else
        if (view.getId() == R.id.verify_button)
        {
            String pin = pinEdit.getText().toString().trim();
            if (pin.length() == 0)
                return;
            // The PIN is handed on through preferences as TEMP_PIN, not passed to the handler.
            preferences.edit().putString("TEMP_PIN", pin).commit();
            // Posted so the click returns first; the Handler binds to the main looper because
            // onClick runs on the UI thread.
            new Handler().post(new SignupPinHandler(this));
        }
    }

    /** Asks the switch, through the service, for a PIN for this number. */
    void sendSignupRequest(String number)
    {
        // Only the request type is sent; the number reaches the service as the username that
        // onClick committed just before.
        sendServiceRequest(this, "requesttype", "signup");
    }

    /**
     * Signup succeeded: the service has stored the PIN as the password; the PIN is dropped and the
     * service registers with the new account.
     */
    public final void saveSignup()
    {
        // commit() writes synchronously, so the PIN is gone before the restart request is sent.
        preferences.edit().remove("TEMP_PIN").commit();
        sendServiceRequest(this, "restart_sip_provider", "");
    }

    /** Sends one request to the service: the key names it. */
    static void sendServiceRequest(SignupActivity activity, String key, String value)
    {
        // A local broadcast stays inside this app's process.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /** Closes the wait dialog. */
    static void dismissWaitDialog(SignupActivity activity)
    {
        // Clearing the field lets showWaitingForPin open a fresh dialog later; a second call does
        // nothing.
        if (activity.waitDialog != null)
            activity.waitDialog.dismiss();
        activity.waitDialog = null;
    }

    /** Stops the PIN verification. */
    static void stopPinVerification(SignupActivity activity)
    {
        // Leaves signupComplete and the wait dialog untouched; callers dismiss the dialog
        // themselves.
        activity.signupInProgress = false;
        if (activity.pinTimer != null)
            activity.pinTimer.cancel();
    }

    /** The switch took the number: the wait dialog now waits for the PIN. */
    static void showWaitingForPin(SignupActivity activity)
    {
        // Reuses the tracked dialog when there is one, so at most one wait dialog is referenced.
        if (activity.waitDialog != null)
            activity.waitDialog.setMessage(activity.getString(R.string.signup_waiting_for_pin));
        else
            activity.waitDialog = ProgressDialog.show(activity, "", activity.getString(R.string.signup_waiting_for_pin), true, true);
    }

    /** The PIN was wrong or late: the user may type it again or ask a new one. */
    static void resetPinEntry(SignupActivity activity)
    {
        // The number and the stored username are kept, so a new PIN can be verified without
        // signing up again.
        activity.signupInProgress = false;
        activity.pinEdit.setText("");
        activity.pinEdit.requestFocus();
    }

    SharedPreferences preferences;
    /**
     * True from a signup or verify tap until verification stops or the PIN is reset.
     */
    boolean signupInProgress;
    /**
     * Reset to false at the start of every signup or verification attempt.
     */
    boolean signupComplete;
    /**
     * At most one live timer: every place that starts one cancels the previous one first.
     */
    PinVerificationTimer pinTimer;
    ProgressDialog waitDialog;
    EditText numberEdit;
    EditText pinEdit;
    SignupSmsReceiver receiver;
}
