/*
 * Calls cleanup before stopSelf and never reads the intent, so any action it is registered for
 * triggers the same shutdown.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On phone shutdown the service cleans up and stops, as when its task is removed.
 */
final class ShutdownReceiver extends BroadcastReceiver {

	ShutdownReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		service.cleanup();
		service.stopSelf();
	}

	final DialerService service;
}
