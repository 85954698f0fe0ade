/*
 * Sets the confirm screen's registration status ImageView background to the given drawable
 * resource when run, so the change can be queued for the main thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class SetConfirmStatusImageRunnable implements Runnable {
	final ConfirmTopUpActivity activity;
	final int resId;

	SetConfirmStatusImageRunnable(ConfirmTopUpActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}

	public final void run() {
		((ImageView) this.activity.findViewById(R.id.registration_status)).setBackgroundResource(this.resId);
	}
}
