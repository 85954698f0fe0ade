/*
 * Hides the controls once after the call screen opens.
 */
package com.elvalio.itelmobiledialer.video;

/**
 * Hides the controls 5 s after the screen opens. A tap before then cancels it (restartHideTimer).
 */
final class InitialHideTask extends HideTask {

	InitialHideTask(VideoCallFrameActivity videoCallFrameActivity) {
		super(videoCallFrameActivity);
	}

	@Override
	final boolean due() {
		// Always due, so this first hide ignores lastSingleTapTime.
		return true;
	}
}
