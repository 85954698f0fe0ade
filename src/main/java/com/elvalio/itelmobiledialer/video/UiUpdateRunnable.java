/*
 * Ends the video call screen on the UI thread.
 */
package com.elvalio.itelmobiledialer.video;

/**
 * Posted by postUiUpdate when the call is over: lets the Wi-Fi lock go and closes the screen; the
 * surface callbacks then stop the camera, the encoder and the player.
 */
final class UiUpdateRunnable implements Runnable {

	final VideoCallFrameActivity activity;

	UiUpdateRunnable(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void run() {
		// The lock is released before finish, so it is let go even if teardown of the activity
		// takes longer.
		activity.releaseWifiLock();
		activity.finish();
	}
}
