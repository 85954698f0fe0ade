/*
 * Sets the log report screen's registration status ImageView background to the given drawable
 * resource when run, so the change can be queued for the main thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class SetLogStatusImageRunnable implements Runnable
{
  final TopUpLogReportActivity activity;
  final int resId;

  SetLogStatusImageRunnable(TopUpLogReportActivity activity, int resId)
  {
    this.activity = activity;
    this.resId = resId;
  }

  public final void run()
  {
    ((ImageView)activity.findViewById(R.id.registration_status)).setBackgroundResource(resId);
  }
}
