/*
 * Runnable that, when run, sets the stored drawable resource as the background of the
 * registration_status ImageView in the given AboutActivity; both values are kept in final fields
 * so the update can be applied later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class AboutStatusUpdater
    implements Runnable
{

    AboutStatusUpdater(AboutActivity aboutactivity, int i)
    {
        super();
        activity = aboutactivity;
        resId = i;
    }

    @Override
    public final void run()
    {
        ((ImageView)activity.findViewById(R.id.registration_status)).setBackgroundResource(resId);
    }

    final AboutActivity activity;
    final int resId;
}
