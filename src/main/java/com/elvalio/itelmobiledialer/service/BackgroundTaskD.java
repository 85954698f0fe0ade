package com.elvalio.itelmobiledialer.service;

final class BackgroundTaskD implements Runnable {

	BackgroundTaskD(DialerService service) {
		this.service = service;
	}

	public final void run() {
	}

	final DialerService service;
}
