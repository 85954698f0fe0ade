package com.elvalio.itelmobiledialer.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the phone's own (GSM) call state: the dialer counts as available only while the phone is
 * idle.
 */
final class PhoneStateMonitor extends PhoneStateListener {

	PhoneStateMonitor(DialerService service, byte b) {
		this.service = service;
	}

	@Override
	public final void onCallStateChanged(int state, String number) {
		DialerService.isAvailable = state == TelephonyManager.CALL_STATE_IDLE;
	}

	final DialerService service;
}
