/*
 * A click starts the system's insert action on ContactsContract.Contacts.CONTENT_URI from the
 * fragment, so the phone's own contacts app adds the contact and this code waits for no result.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/** Opens the phone's new-contact screen. */
final class AddContactClickListener implements View.OnClickListener {
    final ContactsFragment fragment;

    AddContactClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
    }
}
