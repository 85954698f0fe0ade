package com.elvalio.itelmobiledialer.service;

final class BackgroundTaskB implements Runnable {

	BackgroundTaskB(DialerService service) {
		this.service = service;
	}

	public final void run() {
	}

	final DialerService service;
}
