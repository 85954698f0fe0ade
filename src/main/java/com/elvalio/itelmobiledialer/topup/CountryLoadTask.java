package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Ensures a connection in the background, then posts the country list update to the activity
 * handler.
 */
final class CountryLoadTask extends AsyncTask {
	final CountryClickListener task;

	CountryLoadTask(CountryClickListener task) {
		this.task = task;
	}

	protected final Object doInBackground(Object[] arg0) {
		if (!this.task.activity.client.isConnected())
			this.task.activity.client.connect();

		if (this.task.activity.client.isConnected()) {
			this.task.activity.handler.post(new SetCountryListRunnable(this));
		} else {
			// On failure, the dialog is closed and a not-connected toast is posted.
			TopUpClient.progressDialog.dismiss();
			this.task.activity.handler.post(new ShowCountryLoadFailedRunnable(this));
		}

		return null;
	}

	protected final void onPreExecute() {
		TopUpClient.progressDialog.dismiss();
		TopUpClient.progressDialog = ProgressDialog.show(this.task.activity, "", this.task.activity.getString(R.string.please_wait));
		TopUpClient.progressDialog.setCancelable(true);
	}
}
