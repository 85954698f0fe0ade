/*
 * Reacts to the user cancelling the connect wait dialog by finishing the top-up screen and showing
 * a short request-cancelled toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	final MobileTopUpConnectTask task;

	CancelDialogListener(MobileTopUpConnectTask task) {
		this.task = task;
	}

	public final void onCancel(DialogInterface dialog) {
		// The toast uses the application context because the activity has just been told to
		// finish.
		this.task.activity.finish();
		Toast.makeText(this.task.activity.getApplicationContext(), R.string.request_cancelled, Toast.LENGTH_SHORT).show();
	}
}
