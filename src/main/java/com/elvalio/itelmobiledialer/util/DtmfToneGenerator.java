/*
 * Wraps a ToneGenerator for short key tones that are skipped when none could be made.
 */
package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Plays the local tone of a DTMF key. Tone numbers are ToneGenerator's: 0..9 the digits, 10 '*'
 * and 11 '#'.
 */
public final class DtmfToneGenerator {

	private static final int TONE_MS = 150;
	private ToneGenerator toneGenerator;

	public DtmfToneGenerator() {
		try {
			// 80 on ToneGenerator's 0 to 100 volume scale.
			toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
		} catch (RuntimeException e) {
			// some devices refuse a tone generator; the keys then stay silent
			Log.e("DtmfToneGenerator", "no tone generator", e);
		}
	}

	public final void play(int tone) {
		// With no generator, play does nothing; otherwise the tone lasts 150 ms.
		if (toneGenerator != null)
			toneGenerator.startTone(tone, TONE_MS);
	}
}
