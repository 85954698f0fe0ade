/*
 * Tests the top-up screens reached from the more page against a TopUpServer that phone() starts
 * for each test and stop() closes, so every test must call phone(). phone() writes the port of
 * that server, or of another socket, into the config the Phone is built from. open() taps a
 * more-page cell and launches the activity the tap asked for. The flows then run through
 * MobileTopUpActivity, ConfirmTopUpActivity, TopUpLogDatabase rows and TopUpLogReportActivity,
 * with p.await waiting for each asynchronous answer.
 */
package com.elvalio.itelmobiledialer.topup;

import static com.elvalio.itelmobiledialer.Phone.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.Phone;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.dialer.MorePageActivity;
import com.elvalio.itelmobiledialer.dialer.RootActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

import stubs.TopUpServer;

@RunWith(RobolectricTestRunner.class)
public class MobileTopUpTest {
    /**
     * Assigned in phone() and closed in stop(), which runs after every test.
     */
    private TopUpServer top;

    @Test
    public void topUpIsPricedSubmittedAnsweredAndLogged() throws Exception {
        try (Phone p = phone(null)) {
            top.config.setProperty("topup.44", "United Kingdom");
            MobileTopUpActivity a = open(p, 0, MobileTopUpActivity.class);
            // The country list arrives asynchronously; with topup.44 configured, the test expects
            // 3 entries with that one first.
            assertTrue(p.await(() -> a.countrySpinner.getCount() == 3));
            assertEquals("United Kingdom", String.valueOf(a.countrySpinner.getItemAtPosition(0)));
            a.countrySpinner.setSelection(1);
            // Selecting position 1 and pressing the country button asks for that country's
            // operators; the operator selection has to wait until the 2 entries arrive.
            a.findViewById(R.id.country_button).performClick();
            assertTrue(p.await(() -> a.operatorSpinner.getCount() == 2));
            a.operatorSpinner.setSelection(1);
            // The checks run in order: "88017" is rejected on the number field itself, then amount
            // "0" with a full number gives the Invalid amount toast, and only amount 100 opens
            // ConfirmTopUpActivity.
            a.mobileEdit.setText("88017");
            a.amountEdit.setText("0");
            a.findViewById(R.id.topup_button).performClick();
            assertNotNull(a.mobileEdit.getError());
            a.mobileEdit.setText("8801711000000");
            a.findViewById(R.id.topup_button).performClick();
            assertTrue(p.await(() -> "Invalid amount".equals(ShadowToast.getTextOfLatestToast())));
            a.amountEdit.setText("100");
            a.findViewById(R.id.topup_button).performClick();
            assertTrue(p.await(() -> p.host.find(ConfirmTopUpActivity.class) != null));
            ConfirmTopUpActivity c = p.host.find(ConfirmTopUpActivity.class);
            assertTrue(text(c, R.id.confirm_details).contains("Grameenphone"));
            c.submitButton.performClick();
            // The server's reply to the submit shows "Not paid", and the log then holds the number
            // with status 0.
            assertTrue(p.await(() -> "Not paid".equals(text(c, R.id.info))));
            try (Cursor log = new TopUpLogDatabase(c).query()) {
                assertTrue(log.moveToFirst());
                assertEquals("8801711000000", log.getString(log.getColumnIndex("number")));
                assertEquals(0, log.getInt(log.getColumnIndex("status")));
            }
        }
    }

    @Test
    public void logListsRequestsByDayAndAsksTheirState() throws Exception {
        try (Phone p = phone(null)) {
            TopUpLogDatabase db = new TopUpLogDatabase(p.host.app);
            top.acceptNext();
            // Field 3 of the server's |-separated reply to this TOP_UP_SUBMIT line, sent after
            // acceptNext(), becomes the first row's id; the other rows get "x" with status 0 and
            // "y" with status 2.
            db.insert("8801711000000", "100", 2, top.answer(ME, "TOP_UP_SUBMIT|GP|8801711000000|100|880|END").split("\\|")[3]);
            db.insert("8801711000001", "50", 0, "x");
            db.insert("8801711000002", "50", 2, "y");
            // Moves each row back 2 days (172800000 ms) per _id step: _id 1 stays now, _id 2 goes
            // 2 days back and _id 3 goes 4 days back, so each row falls under its own date header.
            db.getWritableDatabase().execSQL("UPDATE topup_log SET date = date - ? * (_id - 1)", new Object[] { 2 * 86400000L });
            db.close();
            TopUpLogReportActivity a = open(p, 1, TopUpLogReportActivity.class);
            // Position 1 holds the first row (status 2) and reaches ic_mtu_success asynchronously,
            // hence the wait.
            assertTrue(p.await(() -> icon(a, 1) == R.drawable.ic_mtu_success));
            // The 6 items are 3 date headers plus 3 rows, newest first: header 0 is today, and
            // rows _id 1, 2 and 3 sit at positions 1, 3 and 5.
            assertEquals(6, a.adapter.getCount());
            assertEquals(DateFormat.getDateInstance().format(new Date()), ((TextView) a.adapter.getView(0, null, null)).getText().toString());
            // Position 3 is "x" (status 0) and shows failure; position 5 is "y" (status 2) and
            // shows pending.
            assertEquals(R.drawable.ic_mtu_failure, icon(a, 3));
            assertEquals(R.drawable.ic_mtu_pending, icon(a, 5));
        }
    }

    @Test
    public void refusedLoginClosesTheScreen() throws Exception {
        try (Phone p = phone(null)) {
            // With sub.ME set to "OTHER 1.00" the top-up login fails, so the screen must finish
            // and toast login_failed.
            p.config.setProperty("sub." + ME, "OTHER 1.00");
            MobileTopUpActivity a = open(p, 0, MobileTopUpActivity.class);
            assertTrue(p.await(() -> a.isFinishing() && ShadowToast.showedToast(a.getString(R.string.login_failed))));
        }
    }

    @Test
    public void lostConnectionSaysSoAndCancelledWaitClosesTheScreen() throws Exception {
        // A loopback ServerSocket on a free port with backlog 5 that never writes back;
        // phone(silent) points the top-up port at it.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()); Phone p = phone(silent)) {
            MobileTopUpActivity a = open(p, 0, MobileTopUpActivity.class);
            // The test accepts, reads two lines, then closes at the end of the block; the dropped
            // connection must make the screen show connection_closed_alert.
            try (Socket s = silent.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                in.readLine(); // LOGIN, then the country list: the screen holds the connection
                in.readLine();
            }
            assertTrue(p.await(() -> a.getString(R.string.connection_closed_alert).equals(ShadowToast.getTextOfLatestToast())));
            a.finish();
            // The second screen's connection sits unaccepted in the backlog, so its progress
            // dialog stays up; cancelling the static TopUpClient.progressDialog must finish the
            // screen with request_cancelled.
            MobileTopUpActivity b = open(p, 0, MobileTopUpActivity.class);
            TopUpClient.progressDialog.cancel();
            assertTrue(p.await(b::isFinishing));
            assertEquals(b.getString(R.string.request_cancelled), ShadowToast.getTextOfLatestToast());
        }
    }

    @After
    public void stop() throws IOException {
        top.close();
    }

    /** The app registered, its top-up port at the stand-in or at the given server. */
    private Phone phone(ServerSocket other) throws IOException {
        Properties config = Phone.config();
        top = new TopUpServer(config, 0).start();
        // The port is set in config before new Phone(config), which uses the same Properties the
        // TopUpServer was given.
        config.setProperty("op.OPERATOR_CODE.TopUp", String.valueOf(other == null ? top.port() : other.getLocalPort()));
        return new Phone(config).registered();
    }

    /** Opens the screen of the given cell of the more page, a tab of the main screen. */
    private static <T extends Activity> T open(Phone p, int cell, Class<T> screen) {
        RootActivity root = p.host.find(RootActivity.class);
        // The more page is launched with root as its parent, as it is on the main screen's tab;
        // the grid is the content view's first child, and cell indexes its items.
        MorePageActivity more = p.host.launch(MorePageActivity.class, new Intent(root, MorePageActivity.class));
        shadowOf(more).setParent(root);
        ((GridView) ((android.view.ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(cell).findViewById(R.id.menu_icon).performClick();
        // The click only records the started Intent; that Intent must name screen, and it is then
        // launched for real.
        Intent started = shadowOf(p.host.app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return p.host.launch(screen, started);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(TopUpLogReportActivity a, int position) {
        ImageView icon = a.adapter.getView(position, null, null).findViewById(R.id.pcl_type);
        // getCreatedFromResId gives the resource id the background drawable was made from, which
        // is compared with the R.drawable.ic_mtu_* ids.
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }
}
