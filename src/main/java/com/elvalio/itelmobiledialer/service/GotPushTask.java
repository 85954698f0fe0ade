/*
 * Sends REGISTER again on the provider's current link. With no provider, or before the link to the
 * switch is up, it does nothing.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Posted for a push: the signalling registers again, so the switch delivers what the push announced.
 * A service just created by the push registers from onCreate.
 */
final class GotPushTask implements Runnable {

	GotPushTask(DialerService service) {
		this.service = service;
	}

	public final void run() {
		if (service.sipProvider != null)
			service.sipProvider.register();
	}

	final DialerService service;
}
