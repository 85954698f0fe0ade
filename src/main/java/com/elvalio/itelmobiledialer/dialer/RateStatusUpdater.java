/*
 * Runnable that, when run, sets the stored drawable resource as the background of the
 * registration_status ImageView in the given RateActivity, applying the change later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class RateStatusUpdater
    implements Runnable
{

    RateStatusUpdater(RateActivity rateactivity, int i)
    {
        super();
        activity = rateactivity;
        resId = i;
    }

    @Override
    public final void run()
    {
        ((ImageView)activity.findViewById(R.id.registration_status)).setBackgroundResource(resId);
    }

    final RateActivity activity;
    final int resId;
}
