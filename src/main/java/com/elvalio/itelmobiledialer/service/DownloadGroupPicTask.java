/*
 * Takes a group id and a picture hash but keeps neither; its run has no effect.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Queued by updateGroupPic when a group's picture hash changes; the switch reports no group
 * pictures, so nothing queues it.
 */
final class DownloadGroupPicTask implements Runnable {

	DownloadGroupPicTask(DialerService service, String groupId, String picHash) {
	}

	public final void run() {
	}
}
