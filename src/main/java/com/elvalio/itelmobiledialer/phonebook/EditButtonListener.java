/*
 * A click starts ACTION_EDIT on the contact's URI, built by appending fragment.contactId to
 * Contacts.CONTENT_URI (id 42 gives that URI with /42 appended), and the system contacts app does
 * the editing.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/** Opens the phone's edit screen for the contact on the details screen. */
final class EditButtonListener implements View.OnClickListener {
    final ShowDetailsFragment fragment;

    EditButtonListener(ShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, fragment.contactId)));
    }
}
