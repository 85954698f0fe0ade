/*
 * Shows a long not-connected-to-server toast when run; TopUpSubmitTask posts it through
 * submitHandler after reconnecting fails.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class ShowSubmitFailedRunnable implements Runnable {
	final TopUpSubmitTask task;

	ShowSubmitFailedRunnable(TopUpSubmitTask task) {
		this.task = task;
	}

	public final void run() {
		Toast.makeText(this.task.owner.owner, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
	}
}
