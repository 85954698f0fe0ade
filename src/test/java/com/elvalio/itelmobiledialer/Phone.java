package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.dialer.SplashScreen;
import com.elvalio.itelmobiledialer.service.GCMMessageReceiver;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubs.Peer;
import stubs.Switch;

/** The app on a phone against the stand-in switch: new Phone(config) starts stubs.Switch on a free port
 *  and points the provisioning_address setting at it; launch() starts SplashScreen, registered() also
 *  waits until the dialpad is told "registered"; close() ends app and switch. */
public final class Phone implements AutoCloseable {
    public static final String ME = "8801000000000";
    public static final String PEER = "8801000000001";
    public final AppHost host = new AppHost();
    public final Properties config;
    public final Switch sw;
    /** The last value of each extra the service sent to the dialpad, the key's package prefix dropped. */
    public final Map<String, String> dialpad = new HashMap<>();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (String key : intent.getExtras().keySet())
                dialpad.put(key.replace("com.elvalio.itelmobiledialer.message.", ""), String.valueOf(intent.getExtras().get(key)));
        }
    };

    public static Properties config() throws IOException {
        return Switch.load("stubs/switch.properties");
    }

    public Phone() throws IOException {
        this(config());
    }

    public Phone(Properties config) throws IOException {
        this.config = config;
        GCMMessageReceiver.startedByPush = false; // a new process: no push of a test before
        sw = new Switch(config, 0).start();
        host.app.getSharedPreferences("MobileDialer", 0).edit().putString("provisioning_address", "127.0.0.1:" + sw.port()).commit();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(recorder, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    public Phone launch() {
        host.launch(SplashScreen.class, null);
        return this;
    }

    public Phone registered() {
        launch();
        assertTrue("registered", await(() -> host.app.getString(R.string.registered).equals(dialpad.get("update_display_status"))));
        return this;
    }

    /** The second subscriber's phone, registered. */
    public Peer peer() throws IOException {
        Peer peer = new Peer("127.0.0.1:" + sw.port(), PEER, "PASSWORD1").start();
        assertTrue("peer registered", await(() -> peer.events.contains("registered")));
        return peer;
    }

    /** The microphone hears a steady level, and gives 20 ms of it every 5 ms. */
    public static void microphone(short level) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int offset, int n, boolean blocking) {
                LockSupport.parkNanos(5000000);
                Arrays.fill(a, offset, offset + n, level);
                return n;
            }
        });
    }

    public boolean await(BooleanSupplier done) {
        return host.runUntil(10000, done);
    }

    public void close() {
        if (SIPProvider.getInstance() != null)
            SIPProvider.getInstance().stopSignalling();
        host.close();
        LocalBroadcastManager.getInstance(host.app).unregisterReceiver(recorder);
        sw.close();
    }
}
