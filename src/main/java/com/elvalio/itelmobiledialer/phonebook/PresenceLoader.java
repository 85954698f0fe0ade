/*
 * query copies the chat database's friends into an in-memory cursor. For each friend row it looks
 * up a contact id from the number in column 1 and copies that number, the int in column 3 and the
 * string in column 4. The result watches PRESENCE_URI, so a presence change reloads it. Each
 * delivery also redraws the fragment's contact adapter.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.WatchedCursorLoader;
import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * The presence of the phone's contacts: _id (the contact's), number, presencestate and
 * presencenote of each app user with a contact. Reloads when presence changes; redraws the rows.
 */
final class PresenceLoader extends WatchedCursorLoader {
    final ContactsFragment fragment;

    PresenceLoader(ContactsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    protected final Cursor query() {
        Cursor friends = ChatDatabase.getInstance(getContext()).getFriends();
        MatrixCursor presence = new MatrixCursor(new String[] {"_id", "number", "presencestate", "presencenote"});
        while (friends.moveToNext()) {
            long contactId = ContactUtils.getContactId(getContext(), friends.getString(1));
            // Friends whose lookup returns a negative id get no row.
            if (contactId >= 0) {
                presence.addRow(new Object[] {contactId, friends.getString(1), friends.getInt(3), friends.getString(4)});
            }
        }
        // Closed here because only the copied rows leave this method.
        friends.close();
        presence.setNotificationUri(getContext().getContentResolver(), ChatDatabase.PRESENCE_URI);
        return presence;
    }

    public final void deliverResult(Cursor cursor) {
        super.deliverResult(cursor);
        // Skipped while the loader is stopped, and before the fragment has made its adapter.
        if (isStarted() && fragment.contactAdapter != null) {
            fragment.contactAdapter.notifyDataSetChanged();
        }
    }
}
