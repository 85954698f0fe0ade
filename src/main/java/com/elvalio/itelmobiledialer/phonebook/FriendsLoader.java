package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

/** The friends (the app's users) with their presence; reloads when presence changes. */
final class FriendsLoader extends CursorLoader {
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    FriendsLoader(FriendsFragment fragment, Context context) {
        super(context);
    }

    public final Cursor loadInBackground() {
        Cursor friends = ChatDatabase.getInstance(getContext()).getFriends();
        friends.registerContentObserver(observer);
        return friends;
    }
}
