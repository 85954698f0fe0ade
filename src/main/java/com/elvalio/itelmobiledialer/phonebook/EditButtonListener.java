package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the phone's edit screen for the contact on the details screen.
 */
final class EditButtonListener
    implements View.OnClickListener
{

    EditButtonListener(ShowDetailsFragment showdetailsfragment)
    {
        super();
        fragment = showdetailsfragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (fragment.contactId == null)
            return;
        fragment.startActivity(new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, fragment.contactId.longValue())));
    }

    final ShowDetailsFragment fragment;
}
