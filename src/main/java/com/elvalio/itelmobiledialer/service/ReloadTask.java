package com.elvalio.itelmobiledialer.service;

final class ReloadTask implements Runnable {

	ReloadTask(DialerService service) {
		this.service = service;
	}

	public final void run() {
	}

	final DialerService service;
}
