/*
 * Builds the recipient list from the invite screen's checked contact ids and sends it. Dialog 101
 * goes to the service as a local broadcast carrying the numbers and the SMS text. Any other id
 * starts an ACTION_SEND activity with a subject, a body and the addresses. The dialog id fixed at
 * construction chooses both the lookup and the route.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.ArrayList;

/**
 * OK on dialog 101 sends the SMS invite ("sendsms", as SmsInviteClickListener does) to the first
 * number of each checked contact; on 102 it mails the invite to all their addresses.
 */
final class CheckedInviteClickListener implements DialogInterface.OnClickListener {
    final InviteFriendsActivity activity;
    final int dialogId;

    CheckedInviteClickListener(InviteFriendsActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ArrayList<String> to = new ArrayList<String>();
        // Ids are turned into strings for the contact lookups; with no checked ids the list stays
        // empty and the invite is still sent.
        for (Object id : activity.checkedIds) {
            ArrayList found = dialogId == 101 ? ContactUtils.getPhoneNumbers(activity, "" + id)
                    : ContactUtils.getEmailAddresses(activity, "" + id);
            // SMS takes at most one number per contact: a contact with numbers A and B adds only
            // A. Email keeps every address.
            to.addAll(dialogId == 101 && found.size() > 1 ? found.subList(0, 1) : found);
        }
        Intent intent = new Intent(dialogId == 101 ? "com.elvalio.itelmobiledialer.dialerguiintent" : Intent.ACTION_SEND);
        if (dialogId == 101) {
            intent.putExtra("sendsms", "");
            intent.putExtra("to1", to.toArray(new String[0]));
            intent.putExtra("compose", activity.getString(R.string.sms_content));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } else {
            // Email goes through whatever activities answer ACTION_SEND rather than through the
            // service.
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.email_subject));
            intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.email_content));
            intent.putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[0]));
            activity.startActivity(intent);
        }
    }
}
