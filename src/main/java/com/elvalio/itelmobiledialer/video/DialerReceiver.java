/*
 * Listens for dialer broadcasts on the video call screen and closes it when the call ends.
 */
package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The service's com.elvalio.dialer.broadcastfromdialer on the video call screen: when the call is
 * over (call_finish, stop_dialogue) the screen closes. The duration is the screen's own CallTimer.
 */
final class DialerReceiver extends BroadcastReceiver {

	final VideoCallFrameActivity activity;

	DialerReceiver(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Any other extra in the same broadcast is ignored here. The close goes through
		// postUiUpdate, not finish.
		if (intent.hasExtra("call_finish") || intent.hasExtra("stop_dialogue"))
			activity.postUiUpdate();
	}
}
