/*
 * Sets the log report screen's info TextView to the given text when run, so a background caller
 * can queue the change for the main thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class SetLogInfoTextRunnable implements Runnable
{
  final TopUpLogReportActivity activity;
  final CharSequence text;

  SetLogInfoTextRunnable(TopUpLogReportActivity activity, CharSequence text)
  {
    this.activity = activity;
    this.text = text;
  }

  public final void run()
  {
    ((TextView)activity.findViewById(R.id.info)).setText(text);
  }
}
