/*
 * Maps a picked contact's Uri to a phone number in two queries: the contact's _ID from the given
 * Uri, then the phone rows whose CONTACT_ID equals that id. Both go through first(), which reads
 * one value and closes the cursor.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Resolves a contact picked from the phonebook (a Contacts content Uri) to its phone number.
 */
public final class UriPathResolver {
    private static final UriPathResolver instance = new UriPathResolver();

    private UriPathResolver() {
    }

    public static UriPathResolver getInstance() {
        return instance;
    }

    // the contact's first phone number, or null
    public String getPath(Context context, Uri uri) {
        // If the contact query gives no cursor or no rows, the id is null and the phone query is
        // skipped.
        String id = first(context.getContentResolver().query(uri, new String[] { ContactsContract.Contacts._ID }, null, null, null));
        // Among several numbers, the provider's default row order decides which one comes first,
        // since no sort order is given.
        return id == null ? null : first(context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[] { id }, null));
    }

    private static String first(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // The cursor is closed on both the empty and the found path. Column 0 is the single column
        // that was projected.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }
}
