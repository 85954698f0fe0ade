/*
 * Robolectric tests of registration and provisioning. Start-up provisions and registers, and the
 * registration is kept. A wrong password ends in an invalid-login status. An unknown operator code
 * asks for one and provisions with it. A missing network shows a notice. A pause alarm after
 * screen-off unregisters and stops the service. A push or a connectivity change provisions again.
 * Removing the task unregisters. Each test alters a Phone.config Properties before building the
 * Phone and reads results from the dialpad's updates and the switch's registration state.
 */
package com.elvalio.itelmobiledialer.signalling;

import static com.elvalio.itelmobiledialer.Phone.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.Phone;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.GCMMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SIPProviderTest {
    @Test
    public void startProvisionsRegistersAndKeepsTheRegistration() throws Exception {
        Properties config = Phone.config();
        // With expires set to 1, running the host for 2500 ms and still finding ME registered
        // shows the registration is renewed and does not lapse.
        config.setProperty("expires", "1");
        try (Phone p = new Phone(config).registered()) {
            // Provisioning passes the operator name to RootActivity and sends the balance and
            // registration image to the dialpad.
            assertEquals("Example Operator", p.host.find(RootActivity.class).getIntent().getStringExtra("operator_name"));
            assertEquals("25.50", p.dialpad.get("update_balance"));
            assertEquals("true", p.dialpad.get("update_registration_image"));
            p.host.run(2500);
            assertTrue(p.sw.registered(ME));
        }
    }

    @Test
    public void wrongPasswordEndsInInvalidLogin() throws Exception {
        Properties config = Phone.config();
        // Gives ME a password other than the one the app sends, so registration is refused.
        config.setProperty("sub." + ME, "OTHER 1.00");
        try (Phone p = new Phone(config).launch()) {
            assertTrue(p.await(() -> text(p, R.string.invalid_login).equals(p.dialpad.get("update_display_status"))));
            assertEquals("false", p.dialpad.get("update_registration_image"));
            assertFalse(p.sw.registered(ME));
        }
    }

    @Test
    public void unknownCodeAsksForOneAndProvisionsWithIt() throws Exception {
        Properties config = Phone.config();
        // Moves every op.OPERATOR_CODE.* entry to op.4711.*, so the default code matches nothing
        // and only the code 4711, typed into the dialog below, provisions.
        for (String key : config.stringPropertyNames())
            if (key.startsWith("op.OPERATOR_CODE."))
                config.setProperty(key.replace("OPERATOR_CODE", "4711"), (String) config.remove(key));
        try (Phone p = new Phone(config).launch()) {
            assertTrue(p.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            assertEquals(text(p, R.string.invalid_code), p.dialpad.get("update_display_status"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.getCurrentFocus()).setText("4711");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(p.await(() -> p.sw.registered(ME) && p.host.find(RootActivity.class) != null));
        }
    }

    @Test
    public void noNetworkShowsTheNotice() throws Exception {
        // No active network is set before the Phone launches.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        try (Phone p = new Phone().launch()) {
            p.host.run(300);
            assertEquals(text(p, R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pauseAlarmUnregistersAndStopsThenAPushRegistersAgain() throws Exception {
        try (Phone p = new Phone().registered()) {
            // The screen-off broadcast plus one step lets the app schedule its pause alarm, which
            // is then fired directly.
            p.host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            p.host.step();
            ShadowAlarmManager alarms = shadowOf(p.host.app.getSystemService(AlarmManager.class));
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            assertTrue(p.await(() -> p.host.service(DialerService.class) == null));
            assertFalse(p.sw.registered(ME));
            assertEquals(text(p, R.string.unregistered), p.dialpad.get("update_display_status"));
            // An empty push intent is enough to register again.
            new GCMMessageReceiver().onReceive(p.host.app, new Intent());
            assertTrue(p.await(() -> p.sw.registered(ME)));
        }
    }

    @Test
    public void pushOrNetworkChangeRegistersAgain() throws Exception {
        try (Phone p = new Phone().registered()) {
            // The balance is changed before each trigger, so 3.00 and then 4.00 on the dialpad
            // show that the push and the connectivity change each provisioned anew.
            p.config.setProperty("sub." + ME, "PASSWORD 3.00");
            new GCMMessageReceiver().onReceive(p.host.app, new Intent());
            assertTrue(p.await(() -> "3.00".equals(p.dialpad.get("update_balance"))));
            p.config.setProperty("sub." + ME, "PASSWORD 4.00");
            p.host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(p.await(() -> "4.00".equals(p.dialpad.get("update_balance"))));
        }
    }

    @Test
    public void taskRemovedUnregisters() throws Exception {
        try (Phone p = new Phone().registered()) {
            // Called directly with a null intent.
            p.host.service(DialerService.class).onTaskRemoved(null);
            assertTrue(p.await(() -> !p.sw.registered(ME)));
        }
    }

    /**
     * Resolves a string resource through the app.
     */
    private static String text(Phone p, int id) {
        return p.host.app.getString(id);
    }
}
