/*
 * Each load runs query, which returns the friends cursor from the shared ChatDatabase instance for
 * the loader's own context; watching and reloading come from WatchedCursorLoader.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.WatchedCursorLoader;

/** The friends (the app's users) with their presence; reloads when presence changes. */
final class FriendsLoader extends WatchedCursorLoader {

    FriendsLoader(FriendsFragment fragment, Context context) {
        super(context);
    }

    protected final Cursor query() {
        return ChatDatabase.getInstance(getContext()).getFriends();
    }
}
