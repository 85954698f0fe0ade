package com.elvalio.itelmobiledialer.video;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Hides the controls 5 s after the screen opens. A tap before then cancels it (restartHideTimer).
 */
final class InitialHideTask extends TimerTask {

	final VideoCallFrameActivity activity;

	InitialHideTask(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void run() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(this);
			return;
		}
		HideTask.hideControls(activity);
	}
}
