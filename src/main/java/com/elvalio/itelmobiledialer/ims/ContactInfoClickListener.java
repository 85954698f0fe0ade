package com.elvalio.itelmobiledialer.ims;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

/**
 * The bar with the peer's name: opens the peer's contact card, or offers to add the number as a
 * contact when it is not in the phonebook. In a group it opens the group's options.
 */
final class ContactInfoClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    ContactInfoClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (SendMessageActivity.isGroup) {
            activity.toggleIncludeOptions();
            return;
        }
        String number = SendMessageActivity.peerNumber;
        if (number == null || number.length() == 0) {
            return;
        }
        Intent intent = null;
        Cursor cursor = null;
        try {
            Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = activity.getContentResolver().query(lookup,
                    new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                Uri contactUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));
                intent = new Intent(Intent.ACTION_VIEW, contactUri);
            }
        } catch (Exception e) {
            Log.e("MobileDialer", "Contact lookup failed " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MobileDialer", "No contacts app " + e);
        }
    }
}
