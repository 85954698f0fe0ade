/*
 * Adds no behaviour of its own: the constructor hands both values to PublishTask.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Publishes the user's presence note through the signalling (postStatus), as PublishTask does.
 */
final class UpdateStatusTask extends PublishTask {

	UpdateStatusTask(DialerService service, String note) {
		super(service, note);
	}
}
