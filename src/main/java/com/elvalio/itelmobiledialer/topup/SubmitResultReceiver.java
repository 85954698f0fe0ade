package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes the server's answer to a submission (TOP_UP_SUBMIT) to the confirm screen.
 */
final class SubmitResultReceiver extends BroadcastReceiver {
	final ConfirmTopUpActivity activity;

	SubmitResultReceiver(ConfirmTopUpActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		TopUpClient.progressDialog.dismiss();
		this.activity.showSubmitResult();
	}
}
