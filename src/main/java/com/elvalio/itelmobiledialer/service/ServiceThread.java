package com.elvalio.itelmobiledialer.service;

final class ServiceThread extends Thread {

	ServiceThread(DialerService service) {
		this.service = service;
	}

	final DialerService service;
}
