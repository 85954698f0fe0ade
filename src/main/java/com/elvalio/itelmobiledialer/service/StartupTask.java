package com.elvalio.itelmobiledialer.service;

final class StartupTask implements Runnable {

	StartupTask(DialerService service) {
		this.service = service;
	}

	public final void run() {
	}

	final DialerService service;
}
