package com.elvalio.itelmobiledialer.service;

final class BackgroundTaskA implements Runnable {

	BackgroundTaskA(DialerService service) {
		this.service = service;
	}

	public final void run() {
	}

	final DialerService service;
}
