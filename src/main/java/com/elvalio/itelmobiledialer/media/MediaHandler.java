/*
 * Runs a call's audio on two threads from start. One records the microphone, applies the outgoing
 * gain step, µ-law encodes 160-sample frames and sends each behind a 12-byte RTP header. The other
 * decodes received packets, counts gaps into CallQualityMonitor, applies the incoming gain step
 * and plays them. The threads share the socket and the volatile muted and enabled flags, and each
 * ends when the socket closes and its send or receive throws. stop resets only the controls and
 * routing.
 */
package com.elvalio.itelmobiledialer.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Random;

/**
 * The audio of a call: the microphone's audio goes to the other side as RTP (G.711 µ-law, 8 kHz,
 * 20 ms a packet) and what comes back is played, each through its gain bar's step; the in-call
 * controls change mute, speaker, Bluetooth and sound. It runs until the call's socket closes.
 */
public final class MediaHandler {
    /**
     * FRAME = 160 samples is 20 ms at 8 kHz, and at one µ-law byte a sample it is also the payload
     * length.
     */
    private static final int RATE = 8000, FRAME = 160;
    private final AudioManager audioManager;
    // the microphone's audio is not sent while muted (silence goes instead)
    volatile boolean muted = false;
    // received audio is played only while enabled
    volatile boolean enabled = true;

    public MediaHandler(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Starts sending to remote and playing what comes on the socket. */
    public void start(final DatagramSocket socket, final InetSocketAddress remote) {
        CallQualityMonitor.resetReceivedPacketCount();
        CallQualityMonitor.resetMissingPacketCount();
        new Thread("MediaSend") {
            public void run() {
                send(socket, remote);
            }
        }.start();
        new Thread("MediaReceive") {
            public void run() {
                receive(socket);
            }
        }.start();
    }

    void send(DatagramSocket socket, InetSocketAddress remote) {
        // The buffer is at least 4 * FRAME = 640 bytes, two frames of 16-bit samples, whatever the
        // platform minimum.
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4 * FRAME));
        short[] pcm = new short[FRAME];
        byte[] packet = new byte[12 + FRAME];
        packet[0] = (byte) 0x80; // RTP version 2; payload type 0, PCMU
        int ssrc = new Random().nextInt();
        mic.startRecording();
        try {
            for (int seq = 0;; seq++) {
                mic.read(pcm, 0, FRAME);
                // The timestamp counts samples: seq 2 gives 320, written big-endian as 00 00 01
                // 40, since >> binds looser than 24 - 8 * i.
                int time = seq * FRAME;
                for (int i = 0; i < 4; i++) {
                    packet[4 + i] = (byte) (time >> 24 - 8 * i);
                    packet[8 + i] = (byte) (ssrc >> 24 - 8 * i);
                }
                // Only seq's low 16 bits are written, so the field wraps from 65535 to 0.
                packet[2] = (byte) (seq >> 8);
                packet[3] = (byte) seq;
                for (int i = 0; i < FRAME; i++)
                    packet[12 + i] = encode(muted ? 0 : gain(pcm[i], CallMediaState.state));
                socket.send(new DatagramPacket(packet, packet.length, remote));
            }
        } catch (IOException e) {
            // the call's socket closed
        } finally {
            mic.release();
        }
    }

    void receive(DatagramSocket socket) {
        AudioTrack speaker = new AudioTrack(AudioManager.STREAM_VOICE_CALL, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 4 * FRAME), AudioTrack.MODE_STREAM);
        byte[] in = new byte[2048], out = new byte[4096];
        int expected = -1;
        speaker.play();
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(in, in.length);
                socket.receive(p);
                int seq = (in[2] & 255) << 8 | in[3] & 255;
                // sequence numbers skipped are packets missing; one older than expected is late
                int gap = expected < 0 ? 0 : seq - expected & 0xffff;
                if (gap < 0x8000)
                    expected = seq + 1 & 0xffff;
                CallQualityMonitor.count(gap < 0x8000 ? gap : 0);
                // Disabled playback still counts packets.
                if (!enabled)
                    continue;
                // Late packets are played too; a datagram under 12 bytes gives n ≤ 0 and plays
                // nothing.
                int n = p.getLength() - 12;
                for (int i = 0; i < n; i++) {
                    int v = gain(decode(in[12 + i]), AudioState.state);
                    out[2 * i] = (byte) v;
                    out[2 * i + 1] = (byte) (v >> 8);
                }
                speaker.write(out, 0, 2 * n);
            }
        } catch (IOException e) {
            // the call's socket closed
        } finally {
            speaker.release();
        }
    }

    // gain bar steps 0..4: 1, 1.5, 2, 2.5 and 3 times
    static int gain(int v, int step) {
        // Example: 20000 at step 2 is 40000, clamped to 32767.
        return Math.max(-32768, Math.min(32767, v * (2 + step) / 2));
    }

    /**
     * µ-law encoding: bias 0x84 is added to the magnitude, the exponent is the highest set bit
     * from 14 down, four mantissa bits follow, and the byte is inverted. For example, 1000 becomes
     * 1132, with exponent 3 and mantissa 1, so the result is ~0x31 = 0xCE.
     */
    static byte encode(int v) {
        int sign = v < 0 ? 0x80 : 0;
        // 32635 + 0x84 = 32767, so no bit above 14 can be set.
        v = Math.min(Math.abs(v), 32635) + 0x84;
        int exp = 7;
        for (int mask = 0x4000; (v & mask) == 0 && exp > 0; mask >>= 1)
            exp--;
        return (byte) ~(sign | exp << 4 | v >> exp + 3 & 0x0f);
    }

    /**
     * Reverses encode with the same bias: 0xCE gives ((8 + 132) << 3) - 132 = 988, so 1000
     * round-trips to 988, and 0xFF gives 0.
     */
    static int decode(byte b) {
        int u = ~b & 0xff;
        int t = ((u & 0x0f) << 3) + 0x84 << ((u & 0x70) >> 4);
        return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
    }

    /** Ends the call's media controls and puts the audio routing back. */
    public void stop() {
        muted = false;
        enabled = true;
        setSpeaker(false);
        setBluetooth(false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
    }

    public void setSpeaker(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }

    public void setBluetooth(boolean on) {
        if (on) {
            // SCO is started before it is marked on, and marked off before it is stopped.
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }
}
