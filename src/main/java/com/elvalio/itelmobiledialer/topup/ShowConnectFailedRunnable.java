/*
 * Shows a long not-connected-to-server toast when run; MobileTopUpConnectTask posts it through the
 * activity handler after connecting fails.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class ShowConnectFailedRunnable implements Runnable {
	final MobileTopUpConnectTask task;

	ShowConnectFailedRunnable(MobileTopUpConnectTask task) {
		this.task = task;
	}

	public final void run() {
		Toast.makeText(this.task.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
	}
}
