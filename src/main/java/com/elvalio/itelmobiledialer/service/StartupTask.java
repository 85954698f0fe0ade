/*
 * A Runnable made from the service that keeps no field; its run has no effect.
 */
package com.elvalio.itelmobiledialer.service;

final class StartupTask implements Runnable {

	StartupTask(DialerService service) {
	}

	public final void run() {
	}
}
