/*
 * Carries a text for a later updateDisplayStatus call on the service, made on whichever thread the
 * task is posted to.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Sets the status text the dialpad shows.
 */
final class SetStatusTask implements Runnable {

	SetStatusTask(DialerService service, String text) {
		this.service = service;
		this.text = text;
	}

	public final void run() {
		service.updateDisplayStatus(text);
	}

	final DialerService service;
	final String text;
}
