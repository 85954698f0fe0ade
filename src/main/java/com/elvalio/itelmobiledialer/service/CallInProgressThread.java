/*
 * A Thread made from the service, with no Runnable and no run of its own, so starting it runs an
 * empty body.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Started instead of a new call while a call is in progress (call mode 1).
 */
final class CallInProgressThread extends Thread {

	CallInProgressThread(DialerService service) {
	}
}
