/*
 * A Runnable made from the service that keeps no field; its run has no effect.
 */
package com.elvalio.itelmobiledialer.service;

final class BackgroundTaskA implements Runnable {

	BackgroundTaskA(DialerService service) {
	}

	public final void run() {
	}
}
