/*
 * Turns single taps on the call screen into control toggles.
 */
package com.elvalio.itelmobiledialer.video;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A single tap on the call screen shows the hidden controls, or keeps visible ones up 5 s more.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final VideoCallFrameActivity activity;

	GestureListener(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		// Returning true claims the gesture. Without it GestureDetector gets no further events and
		// onSingleTapConfirmed would never fire.
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		// Fires only once the detector rules out a double tap.
		activity.toggleControls();
		return true;
	}
}
