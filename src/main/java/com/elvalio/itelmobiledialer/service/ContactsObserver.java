package com.elvalio.itelmobiledialer.service;

import android.database.ContentObserver;

/**
 * Registered on the phone's contacts while the service runs.
 */
final class ContactsObserver extends ContentObserver {

	ContactsObserver(DialerService service) {
		super(null);
		this.service = service;
	}

	final DialerService service;
}
