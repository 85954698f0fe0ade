/*
 * A Runnable made from the service that keeps no field; its run has no effect.
 */
package com.elvalio.itelmobiledialer.service;

final class BackgroundTaskB implements Runnable {

	BackgroundTaskB(DialerService service) {
	}

	public final void run() {
	}
}
