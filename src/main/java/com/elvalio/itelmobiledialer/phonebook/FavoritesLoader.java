/*
 * Queries the system contacts for rows with STARRED = 1, sorted by display name with localized
 * collation. It returns the same four columns ContactsAdapter reads: _id, display_name, lookup and
 * photo_id.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.CursorLoader;

/** The starred contacts by name; starring or unstarring reloads it. */
final class FavoritesLoader extends CursorLoader {

    FavoritesLoader(FavoriteFragment fragment, Context context) {
        super(context, Contacts.CONTENT_URI, new String[] {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY,
            Contacts.PHOTO_ID}, Contacts.STARRED + " = ?", new String[] {"1"}, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }
}
