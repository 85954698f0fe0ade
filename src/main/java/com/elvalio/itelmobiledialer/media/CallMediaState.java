/*
 * MediaHandler's send thread reads it for every sent sample; volatile makes a change from the call
 * screen visible there without locking.
 */
package com.elvalio.itelmobiledialer.media;

/**
 * The step (0..4) of the call screen's outgoing (microphone) gain bar, which resets it to 0 when it
 * opens; the media applies it to what it sends.
 */
public final class CallMediaState {
    public static volatile int state = 0;
}
