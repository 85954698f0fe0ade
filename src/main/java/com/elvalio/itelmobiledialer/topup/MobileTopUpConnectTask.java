/*
 * Opens the top-up connection in the background, clears the client's cached countries, operators,
 * response and top-up info, and sends the opening request when connected. Cancelling its wait
 * dialog runs CancelDialogListener, which finishes the activity. A failed connection dismisses the
 * dialog, posts a not-connected toast and finishes the activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class MobileTopUpConnectTask extends AsyncTask
{
  final MobileTopUpActivity activity;

  MobileTopUpConnectTask(MobileTopUpActivity activity)
  {
    this.activity = activity;
  }

  protected final Object doInBackground(Object[] params)
  {
    // Unlike the other load tasks, this connects without first checking isConnected.
    activity.client.connect();
    // After this reset the click listeners see null countries and operators, which they treat as
    // not loaded.
    activity.client.countries = null;
    activity.client.operators = null;
    activity.client.response = null;
    activity.client.topUpInfo = null;

    if (activity.client.isConnected()) {
      TopUpRequestSender.send(activity.client.getConnection(), TopUpClient.SEPARATOR);
    }
    else {
      TopUpClient.progressDialog.dismiss();
      activity.handler.post(new ShowConnectFailedRunnable(this));
      activity.finish();
    }

    return null;
  }

  protected final void onPreExecute()
  {
    TopUpClient.progressDialog.dismiss();
    TopUpClient.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait), false, true, new CancelDialogListener(this));
    TopUpClient.progressDialog.setCancelable(true);
  }
}
