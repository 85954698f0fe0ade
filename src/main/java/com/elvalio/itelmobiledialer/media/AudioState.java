/*
 * MediaHandler's receive thread reads it for every played sample; volatile makes a change from the
 * call screen visible there without locking.
 */
package com.elvalio.itelmobiledialer.media;

/**
 * The step (0..4) of the call screen's incoming (playback) gain bar, which resets it to 0 when it
 * opens; the media applies it to what it plays.
 */
public final class AudioState {
    public static volatile int state = 0;
}
