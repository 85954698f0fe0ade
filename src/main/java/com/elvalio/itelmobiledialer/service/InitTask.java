/*
 * An AsyncTask made from the service whose background step returns null at once.
 */
package com.elvalio.itelmobiledialer.service;

import android.os.AsyncTask;

final class InitTask extends AsyncTask<Void, Void, Void> {

	InitTask(DialerService service) {
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return null;
	}
}
