/*
 * run reads the three fields when it runs, not when it is posted. A setMessage between posting and
 * running therefore replaces what the pending notification shows.
 */
package com.elvalio.itelmobiledialer.service;

/**
 * Shows the notification for the last received message. DialerService keeps one instance, fills it
 * through setMessage and posts it to its handler.
 */
final class MessageUpdateTask implements Runnable {

	MessageUpdateTask(DialerService service) {
		this.service = service;
	}

	static void setMessage(MessageUpdateTask task, String from, String content, String groupId) {
		task.from = from;
		task.content = content;
		task.groupId = groupId;
	}

	public final void run() {
		service.showNotification(from, content, groupId);
	}

	final DialerService service;
	String from;
	String content;
	String groupId;
}
