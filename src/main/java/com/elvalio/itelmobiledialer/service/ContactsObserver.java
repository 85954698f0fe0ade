/*
 * Built with no handler, so onChange is called directly on the binder thread that delivers it. The
 * lookup it starts is queued on the signalling's outbox thread.
 */
package com.elvalio.itelmobiledialer.service;

import android.database.ContentObserver;

/**
 * Registered on the phone's contacts while the service runs: a change asks the switch again which
 * contacts use the app.
 */
final class ContactsObserver extends ContentObserver {

	ContactsObserver(DialerService service) {
		super(null);
		this.service = service;
	}

	public final void onChange(boolean selfChange) {
		service.sipProvider.findSubscribers();
	}

	final DialerService service;
}
