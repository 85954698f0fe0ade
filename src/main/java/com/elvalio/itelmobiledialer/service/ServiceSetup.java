/*
 * run only builds the provider, whose constructor also makes it the static SIPProvider instance.
 * No socket or thread exists until start is called.
 */
package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Runs first in onCreate: gives the service its signalling provider, which exists from then on
 * (the session itself starts with the registration).
 */
final class ServiceSetup implements Runnable {

	ServiceSetup(DialerService service) {
		this.service = service;
	}

	public final void run() {
		service.sipProvider = new SIPProvider(service);
	}

	final DialerService service;
}
