/*
 * Subclasses PhoneStateListener without overriding any callback, so it reacts to no change of call
 * state.
 */
package com.elvalio.itelmobiledialer.service;

import android.telephony.PhoneStateListener;

/**
 * The listener of the phone's own (GSM) call state; nothing here needs it.
 */
final class PhoneStateMonitor extends PhoneStateListener {

	PhoneStateMonitor(DialerService service) {
	}
}
