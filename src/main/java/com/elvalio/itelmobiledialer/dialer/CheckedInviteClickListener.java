package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.ArrayList;

/**
 * OK on dialog 101 or 102: invites the checked contacts. 101 sends the SMS invite to the first
 * number of each (the "sendsms" request, as SmsInviteClickListener sends it); 102 opens a mail app
 * with the invite to all their email addresses.
 */
final class CheckedInviteClickListener
    implements DialogInterface.OnClickListener
{

    CheckedInviteClickListener(InviteFriendsActivity invitefriendsactivity, int i)
    {
        super();
        activity = invitefriendsactivity;
        dialogId = i;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ArrayList recipients = new ArrayList();
        for (int j = 0; j < activity.checkedIds.size(); j++)
        {
            String id = String.valueOf(activity.checkedIds.get(j));
            if (dialogId == 101)
            {
                ArrayList numbers = ContactUtils.getPhoneNumbers(activity, id);
                if (numbers.size() > 0)
                    recipients.add(numbers.get(0));
            } else
            {
                recipients.addAll(ContactUtils.getEmailAddresses(activity, id));
            }
        }
        if (recipients.size() == 0)
            return;
        String as[] = (String[])recipients.toArray(new String[recipients.size()]);
        if (dialogId == 101)
        {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra("sendsms", "");
            intent.putExtra("to1", as);
            intent.putExtra("compose", activity.getString(R.string.sms_content));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } else
        {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("plain/text");
            intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.email_subject));
            intent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.email_content));
            intent.putExtra("android.intent.extra.EMAIL", as);
            activity.startActivity(intent);
        }
    }

    final InviteFriendsActivity activity;
    final int dialogId;
}
