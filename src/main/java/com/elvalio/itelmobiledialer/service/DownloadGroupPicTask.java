package com.elvalio.itelmobiledialer.service;

/**
 * Queued when the switch reports a new picture hash for a group. The download is the messaging
 * issue's work.
 */
final class DownloadGroupPicTask implements Runnable {

	DownloadGroupPicTask(DialerService service, String groupId, String picHash) {
		this.service = service;
		this.groupId = groupId;
		this.picHash = picHash;
	}

	public final void run() {
	}

	final DialerService service;
	final String groupId;
	final String picHash;
}
