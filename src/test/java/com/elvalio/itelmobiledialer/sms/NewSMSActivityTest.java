/*
 * Drives the SMS screen in Robolectric against the Phone fixture's switch. phone() registers a
 * Phone whose operator SMS port is either the switch's own port or a given value. startSms() fires
 * the same local broadcast that the contact SMS button sends. assertReached() waits for the
 * switch's answer, then checks only the first message the switch stored, so the send must happen
 * before it is called.
 */
package com.elvalio.itelmobiledialer.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.Phone;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.dialer.InviteFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewSMSActivityTest {
    static final String TO = "8801555000111";

    /** Registered, with the switch's port as the operator's SMS server (or "0": none). */
    static Phone phone(String smsPort) throws Exception {
        Phone p = new Phone();
        // With null, the switch's own port is used, so sends land in p.sw.sms; "0" is the case
        // with no SMS server.
        p.config.setProperty("op.OPERATOR_CODE.Sms", smsPort == null ? String.valueOf(p.sw.port()) : smsPort);
        return p.registered();
    }

    /** What the contact details' SMS button sends. */
    static void startSms(Phone p) {
        // The broadcast has action dialerguiintent and extra startsms=TO; the host step afterwards
        // lets the receiver act before callers look for NewSMSActivity or a toast.
        LocalBroadcastManager.getInstance(p.host.app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startsms", TO));
        p.host.step();
    }

    /** The text reached the SMS server from me to TO, and the dialpad shows its answer. */
    static void assertReached(Phone p, String text) {
        // The dialpad map gets update_info only after the switch has answered, so by then
        // sw.sms.get(0) holds {sender, receiver, text} for this send.
        assertTrue(p.await(() -> p.dialpad.containsKey("update_info")));
        assertArrayEquals(new String[] { Phone.ME, TO, text }, p.sw.sms.get(0));
        assertEquals("SMS to " + TO + " accepted", p.dialpad.get("update_info"));
    }

    @Test
    public void smsScreenSendsTheTextAndShowsTheAnswer() throws Exception {
        try (Phone p = phone(null)) {
            startSms(p);
            NewSMSActivity a = p.host.find(NewSMSActivity.class);
            a.textField.setText("Hello there");
            a.findViewById(R.id.sms_send).performClick();
            assertReached(p, "Hello there");
        }
    }

    @Test
    public void smsInviteSendsTheInvitation() throws Exception {
        try (Phone p = phone(null)) {
            p.host.launch(InviteFriendsActivity.class, null).findViewById(R.id.invite_by_sms).performClick();
            // The invite click shows an AlertDialog whose view is an EditText; typing TO there and
            // pressing the positive button sends the app's sms_content text.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(TO);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertReached(p, p.host.app.getString(R.string.sms_content));
        }
    }

    @Test
    public void noSmsServerSaysSo() throws Exception {
        try (Phone p = phone("0")) {
            startSms(p);
            // With port "0" the screen never opens: a sms_missing_prompt toast shows and no
            // NewSMSActivity exists.
            assertEquals(p.host.app.getString(R.string.sms_missing_prompt), ShadowToast.getTextOfLatestToast());
            assertEquals(null, p.host.find(NewSMSActivity.class));
            // When the screen is opened directly with to1 set to "-", a send must leave it open.
            NewSMSActivity a = p.host.launch(NewSMSActivity.class, new Intent().putExtra("to1", "-"));
            a.textField.setText("Hello there");
            a.findViewById(R.id.sms_send).performClick();
            assertFalse("nothing sent without a receiver", a.isFinishing());
        }
    }
}
