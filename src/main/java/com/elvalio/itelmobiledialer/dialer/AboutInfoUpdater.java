/*
 * Runnable that, when run, puts the stored text into the TextView with id info in the given
 * AboutActivity; both values are kept in final fields so the update can be queued now and applied
 * later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class AboutInfoUpdater
    implements Runnable
{

    AboutInfoUpdater(AboutActivity aboutactivity, CharSequence charsequence)
    {
        super();
        activity = aboutactivity;
        text = charsequence;
    }

    @Override
    public final void run()
    {
        ((TextView)activity.findViewById(R.id.info)).setText(text);
    }

    final AboutActivity activity;
    final CharSequence text;
}
