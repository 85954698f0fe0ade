/*
 * Runs whole video calls through the app against the Phone fixture's switch and a Peer. start()
 * builds the fake device through a VideoCallTest instance, sets a constant microphone level,
 * records the last sample AudioTrack plays, registers the Phone and gets its Peer. Calls are
 * placed from the dialpad, by broadcast or by the peer. They are checked through peer.events, the
 * screens the host finds, the played sample and the newest call-log type. stop() closes the peer
 * before the phone.
 */
package com.elvalio.itelmobiledialer.video;

import static com.elvalio.itelmobiledialer.Phone.ME;
import static com.elvalio.itelmobiledialer.Phone.PEER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.*;
import android.widget.*;

import com.elvalio.itelmobiledialer.Phone;
import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.dialer.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;

import stubs.Peer;

/** Video calls from the app's start, against the stand-in switch and peer, on a phone with cameras and codecs. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallerScreenTest {
    final VideoCallTest media = new VideoCallTest();
    Phone p;
    Peer peer;
    volatile int played; // the last sample the speaker played

    @Before
    public void start() throws Exception {
        media.device();
        // The microphone yields samples of 1000, so an echoed call drives played close to 1000.
        Phone.microphone((short) 1000);
        // Rebuilds a signed 16-bit little-endian sample from the first two bytes, with the low
        // byte masked to 0..255; e.g. bytes e8 03 give 0x03e8 = 1000.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played = (short) (data[0] & 255 | data[1] << 8));
        p = new Phone().registered();
        peer = p.peer();
    }

    @After
    public void stop() {
        peer.close();
        p.close();
    }

    @Test
    public void videoCallFromTheDialpadOpensWithThePeersCodecAndCarriesVideoAndAudio() throws Exception {
        ITelMobileDialerGUI pad = p.host.launch(ITelMobileDialerGUI.class, new Intent(p.host.find(RootActivity.class), ITelMobileDialerGUI.class));
        ((EditText) pad.findViewById(R.id.enternumber)).setText(PEER);
        pad.findViewById(R.id.video_call_button).performClick();
        // With false, the dial click has already placed the call, so only the waits run.
        ringing(false);
        peer.answer(); // the first codec offered
        VideoCallFrameActivity s = frame();
        // The peer answers with the first codec the app offered, which must give codecType 264.
        assertEquals(264, s.codecType);
        VideoCallTest.cameraFrame();
        // Both the echoed video (decoded) and the echoed audio (played above 900) must arrive
        // before the first frames are compared.
        assertTrue(p.await(() -> !media.decoded.isEmpty() && played > 900));
        assertArrayEquals(media.encoded.get(0), media.decoded.get(0));
        peer.bye();
        // Type 0 is an outgoing call, and the frame screen must close once the peer hangs up.
        assertTrue(p.await(() -> lastCall() == 0 && gone(VideoCallFrameActivity.class)));
    }

    @Test
    public void videoCallInIsAcceptedOrDeclined() throws Exception {
        peer.call(ME, "H263-1998");
        shown(IncomingVideoCallAcitivity.class).findViewById(R.id.accept_button).performClick();
        // Accepting an H263-1998 offer opens the frame screen with codecType 2631998; the peer
        // sees connected and the call is logged as incoming (1).
        assertEquals(2631998, frame().codecType);
        assertTrue(p.await(() -> peer.events.contains("connected")));
        peer.bye();
        assertTrue(p.await(() -> lastCall() == 1 && gone(VideoCallFrameActivity.class)));
        peer.call(ME, "H264");
        shown(IncomingVideoCallAcitivity.class).findViewById(R.id.decline_button).performClick();
        // Declining must reach the peer as 603, log the call as missed (2) and close the incoming
        // screen.
        assertTrue(p.await(() -> peer.events.contains("refused 603") && lastCall() == 2 && gone(IncomingVideoCallAcitivity.class)));
    }

    @Test
    public void refusedVideoCallClosesTheCallingScreen() throws Exception {
        ringing(true);
        peer.reject();
        assertTrue(p.await(() -> lastCall() == 0 && gone(OutgoingVideoCallerAcitivity.class)));
    }

    /** Each control does what it says; a tap keeps the controls up 5 s, then they hide. */
    @Test
    public void controlsWorkAndHideFiveSecondsAfterATap() throws Exception {
        ringing(true);
        peer.answer("H263-1998");
        VideoCallFrameActivity s = frame();
        AudioManager audio = p.host.app.getSystemService(AudioManager.class);
        // A video call starts on the speaker; the speaker button turns it off, and the keypad
        // button opens then closes the drawer.
        assertTrue(audio.isSpeakerphoneOn());
        click(s, R.id.speaker_button);
        assertFalse(audio.isSpeakerphoneOn());
        MultiDirectionSlidingDrawer keypad = s.findViewById(R.id.dialpad_drawer);
        click(s, R.id.keypad_button);
        assertTrue(keypad.isOpened());
        click(s, R.id.keypad_button);
        assertFalse(keypad.isOpened());
        // The peer echoes audio, so played follows the microphone's 1000 until mute brings it to
        // 0.
        assertTrue(p.await(() -> played > 900));
        click(s, R.id.mute_button);
        assertTrue(p.await(() -> played == 0));
        // On hold a camera frame is not encoded; a second hold click resumes encoding.
        click(s, R.id.hold_button);
        media.encoded.clear();
        VideoCallTest.cameraFrame();
        assertTrue(media.encoded.isEmpty());
        click(s, R.id.hold_button);
        VideoCallTest.cameraFrame();
        assertFalse(media.encoded.isEmpty());
        click(s, R.id.cameraSwitchButton);
        assertEquals(0, VideoCallFrameActivity.cameraId);
        p.host.run(1000);
        View root = s.getWindow().getDecorView();
        // tap (uptime) stamps the MotionEvents, while tapped (wall clock) is compared with the
        // 5000 ms bound once the controls hide.
        long tap = SystemClock.uptimeMillis(), tapped = System.currentTimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            s.dispatchTouchEvent(MotionEvent.obtain(tap, tap, action, root.getWidth() / 2f, root.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the tap is confirmed single
        assertEquals(View.VISIBLE, s.controlsView.getVisibility());
        assertTrue(p.await(() -> {
            // The main looper advances 50 ms per poll until the hiding slide leaves the controls
            // invisible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the slide runs
            return s.controlsView.getVisibility() == View.INVISIBLE;
        }));
        assertTrue(System.currentTimeMillis() - tapped >= 5000);
        click(s, R.id.endcall_button);
        // Ending from the frame screen must reach the peer as ended and close the screen.
        assertTrue(p.await(() -> peer.events.contains("ended") && gone(VideoCallFrameActivity.class)));
    }

    private void click(Activity s, int id) {
        s.findViewById(id).performClick();
        // The host step after each click lets the action's effects land before the next assertion.
        p.host.step();
    }

    /** A video call from the app (placed here if place) rings the peer; the calling screen shows it ringing. */
    private void ringing(boolean place) {
        if (place)
            LocalBroadcastManager.getInstance(p.host.app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startvideocall", PEER));
        // Waits until the peer has seen a call from ME while the outgoing screen still exists,
        // then until its status reads call_progressing.
        assertTrue(p.await(() -> peer.events.contains("incoming " + ME) && !gone(OutgoingVideoCallerAcitivity.class)));
        TextView status = p.host.find(OutgoingVideoCallerAcitivity.class).findViewById(R.id.statustview);
        assertTrue(p.await(() -> status.getText().toString().equals(p.host.app.getString(R.string.call_progressing))));
    }

    private <T extends Activity> T shown(Class<T> screen) {
        assertTrue(p.await(() -> !gone(screen)));
        return p.host.find(screen);
    }

    private boolean gone(Class<? extends Activity> screen) {
        return p.host.find(screen) == null;
    }

    /** The call's frame screen, its surfaces up. */
    private VideoCallFrameActivity frame() {
        return VideoCallTest.surfaces(shown(VideoCallFrameActivity.class));
    }

    /** The type of the newest call in the app's call log: 0 out, 1 in, 2 missed; -1 none. */
    private int lastCall() {
        try (Cursor c = ChatDatabase.getInstance(p.host.app).getCallLogs(-1, 1)) {
            // try-with-resources closes the cursor once the type of its first row has been read.
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("type")) : -1;
        }
    }
}
