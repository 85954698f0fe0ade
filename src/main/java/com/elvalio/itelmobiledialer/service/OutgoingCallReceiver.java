/*
 * Takes the service without keeping it; onReceive returns without reading the intent, so the
 * broadcast has no effect here.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.elvalio.itelmobiledialer.outgoingcall", sent when a call-through call starts.
 */
final class OutgoingCallReceiver extends BroadcastReceiver {

	OutgoingCallReceiver(DialerService service) {
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	}
}
