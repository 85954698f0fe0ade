/*
 * Shows the operator list in the background behind a cancelable wait dialog. It reconnects the
 * client if needed, then posts the operator-list update or a not-connected toast to the activity's
 * handler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class OperatorLoadTask extends AsyncTask
{
  final OperatorClickListener listener;

  OperatorLoadTask(OperatorClickListener listener)
  {
    this.listener = listener;
  }

  protected final Object doInBackground(Object[] params)
  {
    if (!listener.activity.client.isConnected())
      listener.activity.client.connect();

    if (listener.activity.client.isConnected())
    {
      // The selection resets to the first operator before the new list is shown, because
      // TopUpSubmitTask reads operators.items at this index.
      listener.activity.selectedOperatorIndex = 0;
      listener.activity.handler.post(new SetOperatorListRunnable(this));
    }
    else
    {
      TopUpClient.progressDialog.dismiss();
      listener.activity.handler.post(new ShowOperatorLoadFailedRunnable(this));
    }

    return null;
  }

  protected final void onPreExecute()
  {
    TopUpClient.progressDialog.dismiss();
    TopUpClient.progressDialog = ProgressDialog.show(listener.activity, "", listener.activity.getString(R.string.please_wait));
    TopUpClient.progressDialog.setCancelable(true);
  }
}
