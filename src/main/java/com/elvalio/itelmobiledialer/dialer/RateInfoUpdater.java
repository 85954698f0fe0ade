/*
 * Runnable that, when run, puts the stored text into the TextView with id info in the given
 * RateActivity; both values are held in final fields so the update can be applied later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class RateInfoUpdater
    implements Runnable
{

    RateInfoUpdater(RateActivity rateactivity, CharSequence charsequence)
    {
        super();
        activity = rateactivity;
        text = charsequence;
    }

    @Override
    public final void run()
    {
        ((TextView)activity.findViewById(R.id.info)).setText(text);
    }

    final RateActivity activity;
    final CharSequence text;
}
