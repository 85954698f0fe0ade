package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

import java.util.ArrayList;

/**
 * The invite screen: hosts InviteFriendsFragment (the contacts with check boxes) and its dialogs.
 * 101/102 invite the checked contacts by SMS/email, 103/104 one typed number/address. It also shows
 * the registration image and status line.
 */
public class InviteFriendsActivity extends FragmentActivity
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.invite_friends);
        showRegistration(SIPProvider.registered);
        showInfo(ITelMobileDialerGUI.registrationStatus);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int i)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        switch (i)
        {
        case 101:
            builder.setTitle(R.string.invite_by_sms);
            builder.setMessage(getString(R.string.invite_checked_contacts, checkedIds.size()));
            builder.setPositiveButton(android.R.string.ok, new CheckedInviteClickListener(this, 101));
            break;
        case 102:
            builder.setTitle(R.string.invite_by_email);
            builder.setMessage(getString(R.string.invite_checked_contacts, checkedIds.size()));
            builder.setPositiveButton(android.R.string.ok, new CheckedInviteClickListener(this, 102));
            break;
        case 103:
            EditText number = new EditText(this);
            number.setInputType(InputType.TYPE_CLASS_PHONE);
            number.setHint(R.string.invite_number_hint);
            builder.setTitle(R.string.invite_by_sms).setView(number);
            builder.setPositiveButton(android.R.string.ok, new SmsInviteClickListener(this, number));
            break;
        case 104:
            EditText address = new EditText(this);
            address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            address.setHint(R.string.invite_email_hint);
            builder.setTitle(R.string.invite_by_email).setView(address);
            builder.setPositiveButton(android.R.string.ok, new EmailInviteClickListener(this, address));
            break;
        default:
            return null;
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    final void showRegistration(boolean registered)
    {
        runOnUiThread(new InviteStatusUpdater(this, registered ? R.drawable.active : R.drawable.inactive));
    }

    final void showInfo(CharSequence text)
    {
        runOnUiThread(new InviteInfoUpdater(this, text));
    }

    /** Application context, for loading contact photos without holding the activity. */
    static Context appContext;
    /** The list's scroll listener; rows skip photos while it flings. */
    static AdapterScrollListener scrollListener;
    /** Ids (Long) of the checked contacts, taken from the adapter when a button is pressed. */
    ArrayList checkedIds = new ArrayList();
    private final BroadcastReceiver receiver = new InviteReceiver(this);
}
