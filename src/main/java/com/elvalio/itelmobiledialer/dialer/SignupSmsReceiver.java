/*
 * Receiver owned by a SignupActivity that drives the PIN signup. An SMS whose sender matches the
 * signup_sms_token string has its body saved under TEMP_PIN in the activity's preferences, and a
 * SignupPinHandler is then posted. Status broadcasts carry a requesttype that either finishes the
 * signup, shows the waiting state, posts the same handler or marks the signup as failed. The
 * signupInProgress and signupComplete flags it sets are the ones PinVerificationTimer reads on
 * each tick.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Handles incoming SMS that may carry the signup PIN, and
 * "com.elvalio.itelmobiledialer.signupintent" status broadcasts.
 */
final class SignupSmsReceiver extends BroadcastReceiver
{

    SignupSmsReceiver(SignupActivity signupactivity)
    {
        super();
        activity = signupactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Bundle bundle;
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
        {
            bundle = intent.getExtras();
            if (bundle != null)
            {
                // Only the first PDU is read, so a message split across several PDUs yields only
                // its first part.
                SmsMessage messages[] = new SmsMessage[1];
                Object pdus[] = (Object[])bundle.get("pdus");
                messages[0] = SmsMessage.createFromPdu((byte[])pdus[0]);
                String body = messages[0].getMessageBody();
                String sender = messages[0].getOriginatingAddress();
                // The sender address is compared case-insensitively with a string resource;
                // messages from any other sender are ignored.
                if (sender.equalsIgnoreCase(activity.getString(R.string.signup_sms_token)))
                {
                    Toast.makeText(activity, sender + ":" + body, Toast.LENGTH_LONG).show();
                    // commit writes synchronously, so TEMP_PIN is stored before SignupPinHandler
                    // is posted.
                    activity.preferences.edit().putString("TEMP_PIN", body).commit();
                    // The new Handler binds to the looper of the receiving thread, so
                    // SignupPinHandler runs after onReceive returns.
                    new Handler().post(new SignupPinHandler(activity));
                    SignupActivity.dismissWaitDialog(activity);
                }
            }
        } else
        if (intent.getAction().equals("com.elvalio.itelmobiledialer.signupintent"))
        {
            bundle = intent.getExtras();
            if (bundle != null)
            {
                String requestType = bundle.getString("requesttype");
                // On success, verification stops, signupComplete becomes true, the signup is saved
                // and the activity finishes; with signupComplete true, a later timer tick or
                // onFinish shows no failure toast.
                if (requestType.equalsIgnoreCase("success"))
                {
                    SignupActivity.dismissWaitDialog(activity);
                    SignupActivity.stopPinVerification(activity);
                    Toast.makeText(activity, R.string.signup_success, Toast.LENGTH_LONG).show();
                    activity.signupComplete = true;
                    activity.saveSignup();
                    activity.finish();
                } else
                if (requestType.equalsIgnoreCase("sms_ack"))
                    SignupActivity.showWaitingForPin(activity);
                else
                if (requestType.equalsIgnoreCase("pin_received"))
                {
                    new Handler().post(new SignupPinHandler(activity));
                    SignupActivity.dismissWaitDialog(activity);
                } else
                if (requestType.equalsIgnoreCase("failed"))
                {
                    // failed only clears the flags; the next PinVerificationTimer tick then sees
                    // signupInProgress false, cancels the timer and shows the invalid-password
                    // toast.
                    activity.signupInProgress = false;
                    activity.signupComplete = false;
                }
            }
        }
    }

    final SignupActivity activity;
}
