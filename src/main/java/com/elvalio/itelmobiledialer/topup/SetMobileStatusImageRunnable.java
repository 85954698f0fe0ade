/*
 * Sets the mobile top-up screen's registration status ImageView background to the given drawable
 * resource when run, so the change can be queued for the main thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class SetMobileStatusImageRunnable implements Runnable {
	final MobileTopUpActivity activity;
	final int resId;

	SetMobileStatusImageRunnable(MobileTopUpActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}

	public final void run() {
		((ImageView) this.activity.findViewById(R.id.registration_status)).setBackgroundResource(this.resId);
	}
}
