/*
 * onReceive copies the push's extras into a start intent for DialerService, adds the got_push
 * marker and starts the service; if the service already runs, this only delivers the intent.
 * handlePush only logs the extras. Nothing in this class ever clears startedByPush.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives a push and starts (or wakes) DialerService with the extra got_push and the push's own
 * extras. A push that finds the service stopped marks startedByPush, so finishCall stops the
 * service again once the call it was woken for is over.
 */
public class GCMMessageReceiver extends BroadcastReceiver {

	public static volatile boolean startedByPush = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null instance is taken to mean the service is not running, so the flag is set before
		// startService creates it.
		if (DialerService.instance == null)
			startedByPush = true;
		Intent service = new Intent(context, DialerService.class);
		if (intent.getExtras() != null)
			service.putExtras(intent.getExtras());
		service.putExtra("got_push", "");
		context.startService(service);
	}

	static void handlePush(Intent intent) {
		Log.d("GCMMessageReceiver", "Got push: " + intent.getExtras());
	}
}
