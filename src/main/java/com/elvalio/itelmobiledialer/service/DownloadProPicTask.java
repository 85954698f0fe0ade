package com.elvalio.itelmobiledialer.service;

/**
 * Queued when the switch reports a new hash for the user's own profile picture. The download is
 * the messaging issue's work.
 */
final class DownloadProPicTask implements Runnable {

	DownloadProPicTask(DialerService service) {
		this.service = service;
	}

	public final void run() {
	}

	final DialerService service;
}
