/*
 * Shows a short connection-closed toast on the owning ConnectionHandler's activity when run, so a
 * caller can post it onto the main thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class ShowConnectionClosedRunnable implements Runnable {
	final ConnectionHandler owner;

	ShowConnectionClosedRunnable(ConnectionHandler owner) {
		this.owner = owner;
	}

	public final void run() {
		Toast.makeText(this.owner.activity, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
	}
}
