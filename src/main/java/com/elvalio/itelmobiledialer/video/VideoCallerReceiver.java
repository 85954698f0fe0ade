/*
 * Handles dialer broadcasts for the ringing video call screens.
 */
package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The service's com.elvalio.dialer.broadcastfromdialer on a ringing video call screen: the other
 * side answered (video_accept, with its codec), the status text, or the call is over.
 */
final class VideoCallerReceiver extends BroadcastReceiver {

	final VideoCallerScreen screen;

	VideoCallerReceiver(VideoCallerScreen videoCallerScreen) {
		screen = videoCallerScreen;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The checks are exclusive and in priority order. An intent carrying both video_accept and
		// call_finish opens the call screen and does not close it.
		if (intent.hasExtra("video_accept"))
			screen.openCallFrame(intent.getStringExtra("video_accept"));
		else if (intent.hasExtra("display_status"))
			screen.statusText.setText(intent.getStringExtra("display_status"));
		else if (intent.hasExtra("call_finish") || intent.hasExtra("stop_dialogue"))
			screen.finish();
	}
}
