/*
 * Loads the country list for the top-up screen in the background behind a cancelable wait dialog.
 * It reconnects the client if needed, then posts either the country-list update or a not-connected
 * toast to the activity's handler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class CountryLoadTask extends AsyncTask {
	final CountryClickListener listener;

	CountryLoadTask(CountryClickListener listener) {
		this.listener = listener;
	}

	protected final Object doInBackground(Object[] arg0) {
		if (!this.listener.activity.client.isConnected())
			this.listener.activity.client.connect();

		if (this.listener.activity.client.isConnected()) {
			// Views may only change on the main thread, so both outcomes are sent through the
			// handler instead of being applied here.
			this.listener.activity.handler.post(new SetCountryListRunnable(this));
		} else {
			TopUpClient.progressDialog.dismiss();
			this.listener.activity.handler.post(new ShowCountryLoadFailedRunnable(this));
		}

		return null;
	}

	protected final void onPreExecute() {
		// Any dialog left by an earlier task is closed before the shared static dialog is
		// replaced.
		TopUpClient.progressDialog.dismiss();
		TopUpClient.progressDialog = ProgressDialog.show(this.listener.activity, "", this.listener.activity.getString(R.string.please_wait));
		TopUpClient.progressDialog.setCancelable(true);
	}
}
