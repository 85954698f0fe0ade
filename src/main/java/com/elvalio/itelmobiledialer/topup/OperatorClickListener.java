/*
 * Handles a tap that loads operators. It does nothing unless the activity's input validates, warns
 * when no operator list has arrived, and otherwise starts an OperatorLoadTask.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class OperatorClickListener implements View.OnClickListener
{
  final MobileTopUpActivity activity;

  OperatorClickListener(MobileTopUpActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    if (this.activity.isInputValid())
      if (this.activity.client.operators == null)
        Toast.makeText(this.activity, R.string.operator_not_loaded, Toast.LENGTH_SHORT).show();
      else
        new OperatorLoadTask(this).execute(new String[] { "" });
  }
}
