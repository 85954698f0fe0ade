/*
 * Hosts the invite layout and follows registration broadcasts through RegistrationReceiver, whose
 * status and info updates are posted to the UI thread. It builds the four invite dialogs by id.
 * The checked-contact dialogs read checkedIds, and the typed-entry dialogs hand a new EditText to
 * their listeners.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

import java.util.ArrayList;

/**
 * The invite screen: InviteFriendsFragment and its dialogs; 101/102 invite the checked contacts by
 * SMS/email, 103/104 one typed number/address.
 */
public class InviteFriendsActivity extends FragmentActivity implements RegistrationReceiver.Screen {
    static Context appContext;
    static AdapterScrollListener scrollListener;
    /** Ids (Long) of the checked contacts, taken from the adapter when a button is pressed. */
    ArrayList checkedIds = new ArrayList();
    /**
     * The info line follows the service's status text.
     */
    private final RegistrationReceiver receiver = new RegistrationReceiver(this, RegistrationReceiver.STATUS);

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.invite_friends);
        receiver.start(this);
    }

    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Odd ids are SMS and even ids email: 101 and 103 get the SMS title, 102 and 104 the email
        // title.
        builder.setTitle(id % 2 == 1 ? R.string.invite_by_sms : R.string.invite_by_email);
        if (id < 103) {
            // The count is fixed into the message when the dialog is built.
            builder.setMessage(getString(R.string.invite_checked_contacts, checkedIds.size()));
            builder.setPositiveButton(android.R.string.ok, new CheckedInviteClickListener(this, id));
        } else {
            // A fresh field for each built dialog; its listener reads it on OK.
            EditText field = new EditText(this);
            builder.setView(field);
            if (id == 103) {
                // Only 103 gets a phone field; any other id from 103 upward gets the email field
                // and listener.
                field.setInputType(InputType.TYPE_CLASS_PHONE);
                builder.setPositiveButton(android.R.string.ok, new SmsInviteClickListener(this, field));
            } else {
                field.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                builder.setPositiveButton(android.R.string.ok, new EmailInviteClickListener(this, field));
            }
        }
        // Cancel only closes the dialog.
        return builder.setNegativeButton(android.R.string.cancel, null).create();
    }

    public final void showRegistration(boolean registered) {
        runOnUiThread(new InviteStatusUpdater(this, registered ? R.drawable.active : R.drawable.inactive));
    }

    public final void showInfo(CharSequence text) {
        runOnUiThread(new InviteInfoUpdater(this, text));
    }
}
