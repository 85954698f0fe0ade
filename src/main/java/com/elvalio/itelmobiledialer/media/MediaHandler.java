package com.elvalio.itelmobiledialer.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * The audio of a call: what the in-call controls change (mute, speaker, Bluetooth, sound). The
 * RTP audio streams themselves are the voice-calls issue's work; they read muted and enabled.
 */
public final class MediaHandler {
    private final AudioManager audioManager;
    // the microphone's audio is not sent while muted
    volatile boolean muted = false;
    // received audio is played only while enabled
    volatile boolean enabled = true;

    public MediaHandler(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Ends the call's media and puts the audio routing back. */
    public void stop() {
        muted = false;
        enabled = true;
        setSpeaker(false);
        setBluetooth(false);
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public void setMute(boolean flag) {
        muted = flag;
    }

    public void setSpeaker(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }

    public void setBluetooth(boolean on) {
        if (on) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }
}
