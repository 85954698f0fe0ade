/*
 * Runs on each broadcast from the service and updates the call screen's fields directly. Only the
 * first of the four extras found is handled, so a broadcast that carries several acts on just one.
 * timerTicks lives on the activity and is counted here.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Routes the service's com.elvalio.dialer.broadcastfromdialer extras to the call screen: the status
 * text (and, once connected, the end-call button and the quality bar), the duration (with a link
 * quality reading every 10 ticks), and the end of the call.
 */
final class DialerBroadcastReceiver extends BroadcastReceiver {

	// the duration ticks once a second; at 50 RTP packets a second, 10 s is 500 packets, so
	// updateLinkQuality's missing/5 is a percentage
	private static final int QUALITY_TICKS = 10;

	final CallFrameGUIActivity activity;

	DialerBroadcastReceiver(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("display_status")) {
			String status = intent.getStringExtra("display_status");
			activity.statusText.setText(status);
			// Only an exact match with the localized connected string switches the screen to its
			// in-call controls and shows the quality bar.
			if (activity.getString(R.string.connected).equals(status)) {
				activity.showOutgoingUi();
				activity.qualityBar.setVisibility(View.VISIBLE);
			}
		} else if (intent.hasExtra("display_duration")) {
			activity.timerText.setText(intent.getStringExtra("display_duration"));
			activity.timerTicks++;
			// Every tenth duration update reads link quality: ticks 10, 20 and 30 trigger it, and
			// ticks 1 to 9 do not.
			if (activity.timerTicks % QUALITY_TICKS == 0)
				activity.updateLinkQuality();
		} else if (intent.hasExtra("call_finish")) {
			// The final status is set and the quality bar hidden just before the screen finishes.
			activity.statusText.setText(intent.getStringExtra("call_finish"));
			activity.hideQualityBar();
			activity.finish();
		} else if (intent.hasExtra("stop_dialogue")) {
			// Ends the screen without touching the status line.
			activity.finish();
		}
	}
}
