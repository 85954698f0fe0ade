/*
 * Dialog button handler that reads an email address from the dialog's text field and, when the
 * field is not empty, starts an ACTION_SEND intent carrying the invite subject and body from
 * string resources, addressed to that one recipient.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class EmailInviteClickListener
    implements DialogInterface.OnClickListener
{

    EmailInviteClickListener(InviteFriendsActivity invitefriendsactivity, EditText edittext)
    {
        super();
        activity = invitefriendsactivity;
        textField = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = textField.getText().toString();
        // An empty field sends nothing.
        if (s.length() != 0)
        {
            // EXTRA_EMAIL expects a String array, so the single address is wrapped in a
            // one-element array.
            String as1[] = {
                s
            };
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("plain/text");
            intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.email_subject));
            intent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.email_content));
            intent.putExtra("android.intent.extra.EMAIL", as1);
            activity.startActivity(intent);
        }
    }

    final InviteFriendsActivity activity;
    final EditText textField;
}
