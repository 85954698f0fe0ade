/*
 * Requests log report data for the activity's log ids in the background, behind a cancelable
 * getting-data dialog. When connected with at least one id it sends the request and does not
 * dismiss the dialog here. Otherwise it dismisses the dialog, and a failed connection also posts
 * an update-failed toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class LogReportLoadTask extends AsyncTask {
	final TopUpLogReportActivity activity;

	LogReportLoadTask(TopUpLogReportActivity activity) {
		this.activity = activity;
	}

	protected final Object doInBackground(Object[] arg0) {
		if (!this.activity.client.isConnected())
			this.activity.client.connect();

		if (this.activity.client.isConnected()) {
			// With no ids there is nothing to ask for, so only the dialog closes and neither a
			// request nor a toast follows.
			if (this.activity.logIds.length > 0) {
				TopUpRequestSender.send(this.activity.client.getConnection(), this.activity.logIds, TopUpClient.SEPARATOR);
			} else {
				TopUpClient.progressDialog.dismiss();
			}
		} else {
			TopUpClient.progressDialog.dismiss();
			this.activity.handler.post(new ShowLogUpdateFailedRunnable(this));
		}

		return null;
	}

	protected final void onPreExecute() {
		TopUpClient.progressDialog.dismiss();
		TopUpClient.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.getting_data), this.activity.getString(R.string.please_wait));
		TopUpClient.progressDialog.setCancelable(true);
	}
}
