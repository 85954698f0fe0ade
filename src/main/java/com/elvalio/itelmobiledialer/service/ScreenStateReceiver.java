/*
 * Any action other than SCREEN_OFF counts as screen on and cancels the pending pause intent with
 * the alarm manager. While the service has no alarm manager, there is nothing to cancel and the
 * broadcast is ignored.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off arms the 3-minute registration pause; screen on cancels a pending pause.
 */
final class ScreenStateReceiver extends BroadcastReceiver {

	ScreenStateReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
			service.scheduleRegistrationPause();
		} else if (service.alarmManager != null) {
			service.alarmManager.cancel(service.pauseIntent);
		}
	}

	final DialerService service;
}
