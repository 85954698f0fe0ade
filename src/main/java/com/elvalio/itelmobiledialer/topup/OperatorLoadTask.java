package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Ensures a connection, then posts the operator list update to the activity handler.
 */
final class OperatorLoadTask extends AsyncTask
{
  final OperatorClickListener task;

  OperatorLoadTask(OperatorClickListener listener)
  {
    task = listener;
  }

  protected final Object doInBackground(Object[] params)
  {
    if (!task.activity.client.isConnected())
      task.activity.client.connect();

    if (task.activity.client.isConnected())
    {
      // The selection resets to the first operator before the new list is shown.
      task.activity.selectedOperatorIndex = 0;
      task.activity.handler.post(new SetOperatorListRunnable(this));
    }
    else
    {
      TopUpClient.progressDialog.dismiss();
      task.activity.handler.post(new ShowOperatorLoadFailedRunnable(this));
    }

    return null;
  }

  protected final void onPreExecute()
  {
    TopUpClient.progressDialog.dismiss();
    TopUpClient.progressDialog = ProgressDialog.show(task.activity, "", task.activity.getString(R.string.please_wait));
    TopUpClient.progressDialog.setCancelable(true);
  }
}
