/*
 * Runs the in-call duration display on the main looper. start resets the count and schedules one
 * tick a second later. Each run adds one, writes the formatted text into the activity's
 * timerTextView and schedules the next tick. cancel removes the pending tick. It is used alongside
 * VideoCallFrameActivity.
 */
package com.elvalio.itelmobiledialer.video;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts the call's seconds from start() and shows them as m:ss (h:mm:ss past an hour) in the
 * screen's timer, until cancel().
 */
final class CallTimer implements Runnable {

	final VideoCallFrameActivity activity;
	/**
	 * The main looper lets run touch the TextView whatever thread calls start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int seconds;

	CallTimer(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	final void start() {
		seconds = 0;
		// Removing any pending tick first keeps a repeated start from running two chains that
		// would count twice as fast.
		handler.removeCallbacks(this);
		handler.postDelayed(this, 1000);
	}

	final void cancel() {
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		seconds++;
		// The first update comes one second after start and shows "0:01".
		activity.timerTextView.setText(format(seconds));
		handler.postDelayed(this, 1000);
	}

	static String format(int seconds) {
		// Example: 3725 s gives "1:02:05", and 65 s gives "1:05".
		int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
	}
}
