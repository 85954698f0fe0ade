package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes the server's report on the logged requests (TOP_UP_LOG_REPORT) to the log screen.
 */
final class LogReportReceiver extends BroadcastReceiver {
	final TopUpLogReportActivity activity;

	LogReportReceiver(TopUpLogReportActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		TopUpClient.progressDialog.dismiss();
		this.activity.updateLog(intent.getStringArrayExtra("ids"), intent.getIntArrayExtra("status"));
	}
}
