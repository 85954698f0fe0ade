/*
 * run calls start, which ends any running session and then begins a new one on a separate thread,
 * so this task returns quickly. It needs ServiceSetup to have run first, since the provider is
 * used without a null check.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Runs on its own thread from startRegistration: starts the signalling session (provisioning with
 * the op code, then registration).
 */
final class RegistrationTask implements Runnable {

	RegistrationTask(DialerService service) {
		this.service = service;
	}

	public final void run() {
		service.sipProvider.start();
	}

	final DialerService service;
}
