/*
 * Takes the service without keeping it; onReceive returns without reading the intent, so the
 * broadcast has no effect here.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the phone's NEW_OUTGOING_CALL broadcast.
 */
final class NewOutgoingCallReceiver extends BroadcastReceiver {

	NewOutgoingCallReceiver(DialerService service) {
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	}
}
