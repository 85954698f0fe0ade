package com.elvalio.itelmobiledialer.service;

/**
 * Publishes the user's presence note through the signalling (postStatus).
 */
final class UpdateStatusTask implements Runnable {

	UpdateStatusTask(DialerService service, String note) {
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
