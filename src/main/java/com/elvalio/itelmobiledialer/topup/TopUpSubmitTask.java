/*
 * Submits the top-up in the background for the screen reached through SubmitTopUpListener, behind
 * a cancelable wait dialog. It reconnects if needed and sends the selected operator's id, the
 * mobile number, the amount from the last response, the separator, and then the country code
 * followed by the separator and the end marker. A failed connection dismisses the dialog and posts
 * a not-connected toast through submitHandler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class TopUpSubmitTask extends AsyncTask {
	final SubmitTopUpListener owner;

	TopUpSubmitTask(SubmitTopUpListener arg1) {
		this.owner = arg1;
	}

	protected final Object doInBackground(Object[] arg0) {
		if (!this.owner.owner.client.isConnected())
			this.owner.owner.client.connect();

		if (this.owner.owner.client.isConnected()) {
			// Operators, response and countries must already be loaded and selectedOperatorIndex
			// must lie within operators.items, since all of them are read here without checks.
			TopUpRequestSender.send(this.owner.owner.client.getConnection(), ((TopUpOperatorItem) this.owner.owner.client.operators.items.get(this.owner.owner.selectedOperatorIndex)).getId(), this.owner.owner.mobileNumber, this.owner.owner.client.response.amount, TopUpClient.SEPARATOR,
					this.owner.owner.client.countries.code + TopUpClient.SEPARATOR + TopUpClient.END_MARKER);
		} else {
			TopUpClient.progressDialog.dismiss();
			this.owner.owner.submitHandler.post(new ShowSubmitFailedRunnable(this));
		}

		return null;
	}

	protected final void onPreExecute() {
		TopUpClient.progressDialog.dismiss();
		TopUpClient.progressDialog = ProgressDialog.show(this.owner.owner, "", this.owner.owner.getString(R.string.please_wait));
		TopUpClient.progressDialog.setCancelable(true);
	}
}
