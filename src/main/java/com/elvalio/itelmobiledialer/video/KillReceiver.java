/*
 * Closes the video call screen on a kill broadcast.
 */
package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * kill_video_activity (sendKillBroadcast, e.g. when the camera or encoder fails): the screen
 * closes; the video_crashed extra, if any, is logged.
 */
final class KillReceiver extends BroadcastReceiver {

	final VideoCallFrameActivity activity;

	KillReceiver(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getStringExtra returns null when the extra is absent, so the log then reads "kill:
		// null".
		Log.w(VideoCallFrameActivity.logTag, "kill: "
				+ intent.getStringExtra(VideoCallFrameActivity.killAppExtra));
		// Closes through the same postUiUpdate path as a normal call end, so the Wi-Fi lock is
		// released too.
		activity.postUiUpdate();
	}
}
