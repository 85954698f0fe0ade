/*
 * Replaces the service request with an SMS sent by the phone itself. The text is the signup token
 * string, a space and the typed number, with no sent or delivery reports asked for.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.telephony.SmsManager;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Signup where the operator lists signup numbers: the phone itself texts its number to the first
 * signup number (the sender is then the phone's own line); the PIN comes back as with SignupActivity.
 */
public class SignupActivityWithSMS extends SignupActivity
{

    @Override
    void sendSignupRequest(String number)
    {
        // get(0) requires the operator's signup number list to be non-empty.
        String signupNumber = SIPProvider.getStunInfo().signupNumbers.get(0);
        SmsManager.getDefault().sendTextMessage(signupNumber, null, getString(R.string.signup_sms_token) + " " + number, null, null);
    }
}
