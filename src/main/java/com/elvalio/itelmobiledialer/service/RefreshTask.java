package com.elvalio.itelmobiledialer.service;

final class RefreshTask implements Runnable {

	RefreshTask(DialerService service) {
		this.service = service;
	}

	public final void run() {
	}

	final DialerService service;
}
