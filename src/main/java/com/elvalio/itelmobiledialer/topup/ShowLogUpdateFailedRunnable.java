/*
 * Shows a long update-failed toast when run; LogReportLoadTask posts it through the activity
 * handler after reconnecting fails.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class ShowLogUpdateFailedRunnable implements Runnable {
	final LogReportLoadTask task;

	ShowLogUpdateFailedRunnable(LogReportLoadTask task) {
		this.task = task;
	}

	public final void run() {
		Toast.makeText(this.task.activity, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
	}
}
