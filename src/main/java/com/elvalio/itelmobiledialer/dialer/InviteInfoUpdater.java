/*
 * Runnable that, when run, puts the stored text into the TextView with id info in the given
 * InviteFriendsActivity; both values are held in final fields so the update can be queued now and
 * applied later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class InviteInfoUpdater
    implements Runnable
{

    InviteInfoUpdater(InviteFriendsActivity invitefriendsactivity, CharSequence charsequence)
    {
        super();
        activity = invitefriendsactivity;
        text = charsequence;
    }

    @Override
    public final void run()
    {
        ((TextView)activity.findViewById(R.id.info)).setText(text);
    }

    final InviteFriendsActivity activity;
    final CharSequence text;
}
