/*
 * Being a Thread, it runs stopSignalling, which sends the unregister over the network, apart from
 * the thread that starts it. With no provider it does nothing.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Stops the signalling when the service goes away.
 */
final class ServiceCleanupTask extends Thread {

	ServiceCleanupTask(DialerService service) {
		this.service = service;
	}

	public final void run() {
		if (service.sipProvider != null)
			service.sipProvider.stopSignalling();
	}

	final DialerService service;
}
