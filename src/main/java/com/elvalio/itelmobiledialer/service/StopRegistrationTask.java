/*
 * Lets the pause run as a posted task: run hands the service to the static
 * DialerService.pauseRegistration.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Posted when the pause alarm fires: unregisters, stops the signalling and stops the service.
 */
final class StopRegistrationTask implements Runnable {

	StopRegistrationTask(DialerService service) {
		this.service = service;
	}

	public final void run() {
		DialerService.pauseRegistration(service);
	}

	final DialerService service;
}
