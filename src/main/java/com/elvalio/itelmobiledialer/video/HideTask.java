/*
 * Schedules hiding of the controls after a tap.
 */
package com.elvalio.itelmobiledialer.video;

import android.os.Looper;
import android.view.View;

import java.util.TimerTask;

/**
 * Hides the controls 5 s after a tap (restartHideTimer), unless a later tap came since: each tap
 * schedules its own task, and only the one of the last tap hides. The timer thread hands the work
 * to the UI thread.
 */
class HideTask extends TimerTask {

	/**
	 * The same 5000 ms is used as the tap-age threshold in due.
	 */
	static final long HIDE_DELAY_MS = 5000;

	final VideoCallFrameActivity activity;

	HideTask(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void run() {
		// Timer threads may not touch views, so the task re-posts itself. The second run happens
		// on the main looper and passes this check.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(this);
			return;
		}
		// slides the visible controls out; ButtonsAnimationListener makes them invisible at the end
		if (due() && !activity.isFinishing() && activity.controlsView.getVisibility() == View.VISIBLE) {
			activity.controlsView.startAnimation(activity.anim_bDown);
			activity.durationView.startAnimation(activity.anim_dUp);
		}
	}

	boolean due() {
		// Example: taps at 0 and 3000 ms. The first task runs at 5000, and 2000 is under 5000, so
		// nothing happens. The second runs at 8000, and 5000 counts as due.
		return System.currentTimeMillis() - activity.lastSingleTapTime >= HIDE_DELAY_MS;
	}
}
