/*
 * Dialog button handler that reads a phone number from the dialog's text field and, when the field
 * is not empty, sends a local dialer GUI broadcast asking for the sms_content invite text to be
 * sent to that number.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class SmsInviteClickListener
    implements DialogInterface.OnClickListener
{

    SmsInviteClickListener(InviteFriendsActivity invitefriendsactivity, EditText edittext)
    {
        super();
        activity = invitefriendsactivity;
        textField = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = textField.getText().toString();
        if (s.length() != 0)
        {
            String as1[] = {
                s
            };
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            // sendsms is put with an empty value; the recipient goes in to1 as a one-element
            // String array and the message body in compose.
            intent.putExtra("sendsms", "");
            intent.putExtra("to1", as1);
            intent.putExtra("compose", activity.getString(R.string.sms_content));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    final InviteFriendsActivity activity;
    final EditText textField;
}
