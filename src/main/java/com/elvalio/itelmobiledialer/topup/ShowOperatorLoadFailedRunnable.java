/*
 * Shows a long not-connected toast when an operator load fails.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Long not-connected toast on the top-up screen after a failed operator load.
 */
final class ShowOperatorLoadFailedRunnable implements Runnable {
	final OperatorLoadTask task;

	ShowOperatorLoadFailedRunnable(OperatorLoadTask task) {
		this.task = task;
	}

	public final void run() {
		// The task's listener holds the screen used as the toast's context.
		Toast.makeText(this.task.listener.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
	}
}
