/*
 * Runnable that, when run, sets the stored drawable resource as the background of the
 * registration_status ImageView in the given InviteFriendsActivity; both values are held in final
 * fields so the change can be applied later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class InviteStatusUpdater
    implements Runnable
{

    InviteStatusUpdater(InviteFriendsActivity invitefriendsactivity, int i)
    {
        super();
        activity = invitefriendsactivity;
        resId = i;
    }

    @Override
    public final void run()
    {
        ((ImageView)activity.findViewById(R.id.registration_status)).setBackgroundResource(resId);
    }

    final InviteFriendsActivity activity;
    final int resId;
}
