/*
 * On each connectivity broadcast, checks the network through ImageFileFactory.isNetworkAvailable.
 * Only when it is up does it have DialerService reset the balance and reconnect.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.util.ImageFileFactory;

/**
 * Reconnects the signalling when the network comes (back) up. The sticky broadcast delivered at
 * registration is skipped, since onCreate starts the registration itself.
 */
final class ConnectivityReceiver extends BroadcastReceiver {

	ConnectivityReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A lost network does nothing here; only a broadcast that finds the network available
		// triggers the reconnect.
		if (isInitialStickyBroadcast() || !ImageFileFactory.isNetworkAvailable(service))
			return;
		DialerService.resetBalanceAndReconnect(service);
	}

	final DialerService service;
}
