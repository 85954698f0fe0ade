/*
 * Reads the provider when run and skips if there is none. Otherwise publish sends the stored state
 * and this note on a thread of its own, or nothing while there is no link to the switch.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Publishes presence after a registration update, when the operator has publishing on.
 */
class PublishTask implements Runnable {

	PublishTask(DialerService service, String note) {
		this.service = service;
		this.note = note;
	}

	public final void run() {
		if (service.sipProvider != null)
			service.sipProvider.publish(note);
	}

	final DialerService service;
	final String note;
}
