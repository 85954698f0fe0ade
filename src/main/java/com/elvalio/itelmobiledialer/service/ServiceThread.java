/*
 * A Thread made from the service, with no Runnable and no run of its own, so starting it runs an
 * empty body.
 */
package com.elvalio.itelmobiledialer.service;

final class ServiceThread extends Thread {

	ServiceThread(DialerService service) {
	}
}
