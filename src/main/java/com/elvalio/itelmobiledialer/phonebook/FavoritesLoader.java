package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;

/**
 * Loads the starred contacts, sorted by name. Starring or unstarring a contact reloads it.
 */
final class FavoritesLoader extends CursorLoader
{

    FavoritesLoader(FavoriteFragment favoritefragment, Context context)
    {
        super(context, ContactsContract.Contacts.CONTENT_URI, new String[] {
            ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.PHOTO_ID
        }, ContactsContract.Contacts.STARRED + " = ?", new String[] {
            "1"
        }, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        fragment = favoritefragment;
    }

    final FavoriteFragment fragment;
}
