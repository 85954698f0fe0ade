package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Runnable that sets the log screen's status image background to the given drawable resource.
 */
final class SetLogStatusImageRunnable implements Runnable
{
  final TopUpLogReportActivity activity;
  final int resId;

  SetLogStatusImageRunnable(TopUpLogReportActivity paramActivity, int paramInt)
  {
    activity = paramActivity;
    resId = paramInt;
  }

  public final void run()
  {
    ((ImageView)activity.findViewById(R.id.registration_status)).setBackgroundResource(resId);
  }
}
