/*
 * Sets the confirm screen's info TextView to the given text when run, so a background caller can
 * queue the change for the main thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class SetConfirmInfoTextRunnable implements Runnable {
	final ConfirmTopUpActivity activity;
	final CharSequence text;

	SetConfirmInfoTextRunnable(ConfirmTopUpActivity activity, CharSequence text) {
		this.activity = activity;
		this.text = text;
	}

	public final void run() {
		((TextView) this.activity.findViewById(R.id.info)).setText(this.text);
	}
}
