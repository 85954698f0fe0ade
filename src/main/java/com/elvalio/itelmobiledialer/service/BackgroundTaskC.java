package com.elvalio.itelmobiledialer.service;

final class BackgroundTaskC implements Runnable {

	BackgroundTaskC(DialerService service) {
		this.service = service;
	}

	public final void run() {
	}

	final DialerService service;
}
