/*
 * Keeps the service and a prepared intent. run passes that intent to the service's startActivity;
 * any delay comes from whoever posts the task.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.Intent;

/**
 * Dispatches the call-through CALL intent, 300 ms after the outgoing-call broadcast.
 */
final class CallThroughTask implements Runnable {

	CallThroughTask(DialerService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	public final void run() {
		service.startActivity(intent);
	}

	final DialerService service;
	final Intent intent;
}
