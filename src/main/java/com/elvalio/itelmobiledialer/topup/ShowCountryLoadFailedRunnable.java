/*
 * Shows a long not-connected-to-server toast when run; CountryLoadTask posts it through the
 * activity handler after reconnecting fails.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class ShowCountryLoadFailedRunnable implements Runnable {
	final CountryLoadTask task;

	ShowCountryLoadFailedRunnable(CountryLoadTask task) {
		this.task = task;
	}

	public final void run() {
		Toast.makeText(this.task.listener.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
	}
}
