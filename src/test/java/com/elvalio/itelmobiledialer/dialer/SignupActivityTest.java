/*
 * Signup from a push with no account stored: signup() saves an operator code, delivers the push so
 * the service opens the signup screen, enters the new number and waits until the switch has sent
 * its SMS. Each SMS the switch sends is kept as sender, number and text, and the text is the PIN.
 * The PIN then comes back either as a received SMS built by pdu() or typed in by verify(), and
 * success shows as the switch seeing NEW registered.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.GsmAlphabet;
import com.elvalio.itelmobiledialer.Phone;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.service.GCMMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    static final String NEW = "8801700000000";

    /** A push starts the service with no account stored; signup opens and the number asks for a PIN. */
    static SignupActivity signup(Phone p) {
        p.host.app.getSharedPreferences("MobileDialer", 0).edit().putString("op_code", "OPERATOR_CODE").commit();
        new GCMMessageReceiver().onReceive(p.host.app, new Intent());
        assertTrue(p.await(() -> p.host.find(SignupActivity.class) != null));
        SignupActivity a = p.host.find(SignupActivity.class);
        a.numberEdit.setText(NEW);
        a.findViewById(R.id.signup_button).performClick();
        assertTrue(p.await(() -> !p.sw.sms.isEmpty()));
        return a;
    }

    static void verify(SignupActivity a, String pin) {
        a.pinEdit.setText(pin);
        a.findViewById(R.id.verify_button).performClick();
    }

    /** What the phone gets for an SMS: an SMS-DELIVER PDU with an alphanumeric sender, 7-bit text. */
    static byte[] pdu(String from, String text) throws Exception {
        // The packed sender's first byte is its length in characters, multiplied by 7 below and
        // skipped when the rest is copied.
        byte[] sender = GsmAlphabet.stringToGsm7BitPacked(from);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The third byte rounds the sender's 7-bit length up to 4-bit units: SIGNUP, 6 characters,
        // gives (42 + 3) / 4 = 11.
        b.write(new byte[] { 0, 4, (byte) ((sender[0] * 7 + 3) / 4), (byte) 0xD0 });
        b.write(sender, 1, sender.length - 1);
        b.write(new byte[] { 0, 0, 0x42, 0x10, 0x12, 0, 0, 0, 0 });
        // Here the packed text keeps its leading length byte.
        b.write(GsmAlphabet.stringToGsm7BitPacked(text));
        return b.toByteArray();
    }

    @Test
    public void pinBySmsSignsUpAndRegistersWithTheNewAccount() throws Exception {
        try (Phone p = new Phone()) {
            signup(p);
            String[] sms = p.sw.sms.get(0);
            assertEquals("SIGNUP", sms[0]);
            assertEquals(NEW, sms[1]);
            // The PIN arrives as an SMS from the sender the switch used, and the app reads it to
            // finish signup.
            p.host.app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu(sms[0], sms[2]) }));
            assertTrue(p.await(() -> p.sw.registered(NEW)));
            // The PIN becomes the stored password, and the signup screen closes.
            assertEquals(sms[2], p.host.app.getSharedPreferences("MobileDialer", 0).getString("password", ""));
            assertEquals(null, p.host.find(SignupActivity.class));
        }
    }

    @Test
    public void signupNumbersTakeTheRequestByTheHostsSms() throws Exception {
        Properties config = Phone.config();
        // With a Signup number configured for the operator and the phone's own line number known,
        // the screen that opens is SignupActivityWithSMS.
        config.setProperty("op.OPERATOR_CODE.Signup", "09600000001");
        try (Phone p = new Phone(config)) {
            shadowOf((TelephonyManager) p.host.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(NEW);
            SignupActivity a = signup(p);
            assertTrue(a instanceof SignupActivityWithSMS);
            String[] sms = p.sw.sms.get(0);
            assertEquals(NEW, sms[1]);
            // A wrong PIN, 1: wait until the request finishes, then 2 s for the toast.
            verify(a, "1");
            assertTrue(p.await(() -> !a.signupInProgress));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(p.host.app.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
            // The right PIN by SMS still completes signup after the failure.
            p.host.app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu(sms[0], sms[2]) }));
            assertTrue(p.await(() -> p.sw.registered(NEW)));
        }
    }

    @Test
    public void wrongPinSaysInvalidPasswordAndTheRightOneStillSignsUp() throws Exception {
        try (Phone p = new Phone()) {
            SignupActivity a = signup(p);
            verify(a, "1");
            assertTrue(p.await(() -> !a.signupInProgress));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(p.host.app.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
            // The PIN the switch sent, typed in by hand.
            verify(a, p.sw.sms.get(0)[2]);
            assertTrue(p.await(() -> p.sw.registered(NEW)));
        }
    }

    @Test
    public void unansweredVerificationTimesOut() throws Exception {
        try (Phone p = new Phone()) {
            SignupActivity a = signup(p);
            // With the switch closed the verification gets no answer, and after 20 s the same
            // invalid_password toast shows.
            p.sw.close();
            verify(a, p.sw.sms.get(0)[2]);
            p.host.step();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertEquals(p.host.app.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        }
    }
}
