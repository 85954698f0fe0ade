package com.elvalio.itelmobiledialer.service;

/**
 * Places a VoIP call to the number through the signalling, off the main thread.
 */
final class SipCallTask extends Thread {

	SipCallTask(DialerService service, String number) {
		this.service = service;
		this.number = number;
	}

	public final void run() {
		if (service.sipProvider != null)
			service.sipProvider.makeCall(number);
	}

	final DialerService service;
	final String number;
}
