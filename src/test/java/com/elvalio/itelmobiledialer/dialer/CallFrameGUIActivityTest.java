/*
 * Whole voice calls run through the app here: a Phone hosts the app and the switch, a Peer
 * registers as the other number, and each test acts through the dialer broadcast or the call
 * screen, then polls with p.await until the screen, the peer's events or the app's call log agree.
 * start() feeds the microphone a constant sample and records what the speaker plays, so audio can
 * be checked end to end. In the call log the assertions take type 0 for calls out, 1 for calls
 * answered in, 2 for missed calls and 3 for call-through calls.
 */
package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.Phone.ME;
import static com.elvalio.itelmobiledialer.Phone.PEER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.Phone;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;

import stubs.Peer;

/** Voice calls from the app's start, against the stand-in switch and the stand-in peer phone. */
@RunWith(RobolectricTestRunner.class)
public class CallFrameGUIActivityTest {
    Phone p;
    Peer peer;
    // the last sample the speaker played, and how many times it was written to
    volatile int played, writes;

    @Before
    public void start() throws Exception {
        // Every microphone sample is 1000, so the peer's echo should play back near 1000.
        Phone.microphone((short) 1000);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // A little-endian 16-bit sample from the first two bytes: 1000 arrives as 232 and 3,
            // and 3 << 8 | 232 gives 1000; the short cast keeps negative samples negative.
            played = (short) (data[0] & 255 | data[1] << 8);
            writes++;
        });
        p = new Phone().registered();
        peer = p.peer();
    }

    @After
    public void stop() {
        peer.close();
        p.close();
    }

    @Test
    public void callOutRingsConnectsCountsAndEndsFromTheScreen() throws Exception {
        CallFrameGUIActivity s = dial(PEER);
        assertTrue(p.await(() -> peer.events.contains("incoming " + ME) && status(s).equals(text(R.string.call_progressing))));
        peer.answer();
        // A 0:01 timer shows the call is counted from the answer; the ended call below must log at
        // least one second.
        assertTrue(p.await(() -> status(s).equals(text(R.string.connected)) && s.timerText.getText().toString().equals("0:01")));
        s.findViewById(R.id.endcall_button).performClick();
        assertTrue(p.await(() -> peer.events.contains("ended") && closed()));
        assertEquals(0, lastCall()[0]);
        assertTrue(lastCall()[1] >= 1);
    }

    @Test
    public void callInAcceptedConnectsAndThePeersHangUpEndsIt() throws Exception {
        peer.call(ME);
        CallFrameGUIActivity s = screen();
        assertEquals(text(R.string.incoming_call), status(s));
        s.findViewById(R.id.accept_button).performClick();
        assertTrue(p.await(() -> peer.events.contains("connected") && status(s).equals(text(R.string.connected))));
        // Up to 3000 ms of the host's time for the timer to reach two seconds.
        assertTrue(p.host.runUntil(3000, () -> s.timerText.getText().toString().equals("0:02")));
        peer.bye();
        assertTrue(p.await(this::closed));
        assertEquals(1, lastCall()[0]);
    }

    @Test
    public void callInDeclinedOrNotAnsweredIsMissed() throws Exception {
        peer.call(ME);
        screen().findViewById(R.id.decline_button).performClick();
        // Declining answers the peer with 603.
        assertTrue(p.await(() -> peer.events.contains("refused 603") && closed()));
        peer.call(ME);
        screen();
        // A second call the peer drops before any answer; both calls log as missed, type 2.
        peer.bye();
        assertTrue(p.await(() -> closed() && calls(2) == 2));
    }

    @Test
    public void unknownNumberAndRefusedCallEndTheScreenAndLeaveTheReason() throws Exception {
        // An unknown number ends the call at once, logged as a call out, with the reason left in
        // the dialpad's update_info.
        send("startcall", "8801000000099");
        assertTrue(p.await(() -> calls(0) == 1 && closed()));
        assertEquals("Not Found", p.dialpad.get("update_info"));
        dial(PEER);
        assertTrue(p.await(() -> peer.events.contains("incoming " + ME)));
        // The peer refuses this time, which leaves Decline instead.
        peer.reject();
        assertTrue(p.await(() -> calls(0) == 2 && closed()));
        assertEquals("Decline", p.dialpad.get("update_info"));
    }

    @Test
    public void microphoneAudioGoesOutAndThePeersEchoPlays() throws Exception {
        connected();
        // The echoed level must come back within 50 of 1000, with no packet counted missing.
        assertTrue(p.await(() -> Math.abs(played - 1000) < 50));
        assertTrue(CallQualityMonitor.getReceivedPacketCount() > 0);
        assertEquals(0, CallQualityMonitor.getMissingPacketCount());
    }

    @Test
    public void controlsAndGainBarsReachTheMedia() throws Exception {
        CallFrameGUIActivity s = connected();
        ((SeekBar) s.findViewById(R.id.out_control)).setProgress(2);
        ((SeekBar) s.findViewById(R.id.in_control)).setProgress(2);
        // Setting both gain bars to 2 together lifts the echo from 1000 to about 4000.
        assertTrue(p.await(() -> Math.abs(played - 4000) < 200));
        ((ToggleButton) s.findViewById(R.id.mute_button)).setChecked(true);
        // Muted, the samples that come back are silent.
        assertTrue(p.await(() -> played == 0));
        ((ToggleButton) s.findViewById(R.id.speaker_button)).setChecked(true);
        ((ToggleButton) s.findViewById(R.id.sound_button)).setChecked(true);
        // 100 ms for the toggles to take effect before writes are counted; with both set, the
        // speakerphone is on and no audio is written over the next 200 ms.
        p.host.run(100);
        assertTrue(p.host.app.getSystemService(AudioManager.class).isSpeakerphoneOn());
        int n = writes;
        p.host.run(200);
        assertEquals(n, writes);
    }

    @Test
    public void lostPacketsAreCountedAndShowAsPoorQuality() throws Exception {
        // The peer drops packets as set by lose(9) before the call starts.
        peer.lose(9);
        CallFrameGUIActivity s = connected();
        assertTrue(p.await(() -> CallQualityMonitor.getMissingPacketCount() > 250));
        // Missing packets must outnumber received ones more than seven to one.
        assertTrue(CallQualityMonitor.getMissingPacketCount() > 7 * CallQualityMonitor.getReceivedPacketCount());
        // Called directly rather than waited for.
        s.updateLinkQuality();
        assertEquals(text(R.string.quality_poor), s.linkQualityText.getText().toString());
        assertEquals(View.VISIBLE, s.linkQualityText.getVisibility());
        assertEquals(View.VISIBLE, s.linkQualityImage.getVisibility());
    }

    @Test
    public void dialpadDigitReachesThePeer() throws Exception {
        connected().findViewById(R.id.cp_five).performClick();
        assertTrue(p.await(() -> peer.events.contains("dtmf 5")));
    }

    @Test
    public void callThroughDialsTheAccessNumberAndLogsThePhonesCall() throws Exception {
        // Call-through is turned on in the operator's flags and the connectivity broadcast is
        // sent; the wait needs both the call-through flag in the STUN info and a registration.
        p.config.setProperty("op.OPERATOR_CODE.Flags", "VOIP CALLTHROUGH");
        p.host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(p.await(() -> SIPProvider.getStunInfo().CALLTHROUGH && SIPProvider.registered));
        // The stored gon choice selects call-through for the next call.
        p.host.app.getSharedPreferences("MobileDialer", 0).edit().putInt("gon", R.id.g_on_call_through).commit();
        send("startcall", PEER);
        p.host.step();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the CALL goes 300 ms later
        assertTrue(p.await(() -> !p.host.phoneScreens.isEmpty()));
        assertEquals(Intent.ACTION_CALL, p.host.phoneScreens.get(0).getAction());
        // The phone dials the access number, a comma pause, then the number asked for.
        assertEquals("tel:09600000000," + PEER, p.host.phoneScreens.get(0).getDataString());
        // the phone logs the call: 42 s
        shadowOf(p.host.app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public long getLong(int column) { return 42; }
            public void close() {}
        });
        // Announcing a change to the phone's call log makes the app read the duration from it and
        // log a type 3 call of 42 s.
        p.host.app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        assertTrue(p.await(() -> calls(3) == 1));
        assertEquals(42, lastCall()[1]);
    }

    @Test
    public void rateAndDurationComeFromTheSwitch() {
        send("getrate", PEER);
        // The switch's answer to getrate reaches the dialpad as rate_duration.
        assertTrue(p.await(() -> "0.05 a minute, 510 minutes".equals(p.dialpad.get("rate_duration"))));
    }

    private void send(String command, String value) {
        // A local broadcast to the dialer intent with a single extra, the command as its name.
        LocalBroadcastManager.getInstance(p.host.app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(command, value));
    }

    private CallFrameGUIActivity dial(String number) {
        send("startcall", number);
        return screen();
    }

    private CallFrameGUIActivity screen() {
        // Fails the test if no call screen opens within the wait.
        assertTrue(p.await(() -> p.host.find(CallFrameGUIActivity.class) != null));
        return p.host.find(CallFrameGUIActivity.class);
    }

    /** A call from the app that the peer answered. */
    private CallFrameGUIActivity connected() throws Exception {
        CallFrameGUIActivity s = dial(PEER);
        assertTrue(p.await(() -> peer.events.contains("incoming " + ME)));
        peer.answer();
        assertTrue(p.await(() -> status(s).equals(text(R.string.connected))));
        return s;
    }

    private boolean closed() {
        return p.host.find(CallFrameGUIActivity.class) == null;
    }

    private String status(CallFrameGUIActivity s) {
        return s.statusText.getText().toString();
    }

    private String text(int id) {
        return p.host.app.getString(id);
    }

    /**
     * Counts logged calls of one type; the limit of 10 caps the count.
     */
    private int calls(int type) {
        try (Cursor c = ChatDatabase.getInstance(p.host.app).getCallLogs(type, 10)) {
            return c.getCount();
        }
    }

    /** The newest call of the app's call log: its type and duration. */
    private long[] lastCall() {
        // Type -1 with limit 1 gives the newest record whatever its type.
        try (Cursor c = ChatDatabase.getInstance(p.host.app).getCallLogs(-1, 1)) {
            c.moveToFirst();
            return new long[] { c.getLong(c.getColumnIndex("type")), c.getLong(c.getColumnIndex("duration")) };
        }
    }
}
