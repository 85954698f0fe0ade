/*
 * Starts a background submit on each press of the confirm button.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * The confirm screen's submit button: sends the top-up in the background.
 */
final class SubmitTopUpListener implements View.OnClickListener {
	final ConfirmTopUpActivity owner;

	SubmitTopUpListener(ConfirmTopUpActivity owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		// A new task per click, since an AsyncTask executes only once.
		new TopUpSubmitTask(this).execute(new String[] { "" });
	}
}
