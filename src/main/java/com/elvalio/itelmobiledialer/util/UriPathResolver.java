package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

/**
 * Resolves a contact picked from the phonebook (a Contacts content Uri) to its phone number.
 */
public final class UriPathResolver {
    private static UriPathResolver instance;

    private UriPathResolver() {
    }

    public static synchronized UriPathResolver getInstance() {
        if (instance == null) {
            instance = new UriPathResolver();
        }
        return instance;
    }

    /**
     * The contact's first phone number, or null when the Uri is null, the contact is gone or has
     * no number.
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { ContactsContract.Contacts._ID }, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String contactId = cursor.getString(0);
            cursor.close();
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("MobileDialer", "Cannot read the picked contact " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
