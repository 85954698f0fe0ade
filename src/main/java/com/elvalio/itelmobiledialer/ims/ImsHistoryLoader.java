/*
 * Loader that builds the history query from its fragment's state and writes the result's row count
 * back into that fragment, so each load reaches further.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.WatchedCursorLoader;

import java.util.ArrayList;

/**
 * The fragment's chat history, 50 rows more than it has, filtered by its searchQuery (number,
 * group name, contact name); groups only with its "groups_only" argument. Reloads on changes.
 */
final class ImsHistoryLoader extends WatchedCursorLoader {
    final ImsHistoryFragment fragment;

    ImsHistoryLoader(ImsHistoryFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    protected final Cursor query() {
        String query = fragment.searchQuery;
        ArrayList<String> numbers = new ArrayList<String>();
        // A nonempty search also matches contacts by display name, and their phone numbers go to
        // getHistory, so a chat can be found by its contact's name; a null or empty query skips
        // the contacts query.
        Cursor phones = query == null || query.length() == 0 ? null : getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[] {"%" + query + "%"}, null);
        while (phones != null && phones.moveToNext()) {
            numbers.add(phones.getString(0));
        }
        if (phones != null) {
            phones.close();
        }
        boolean groupsOnly = fragment.getArguments() != null && fragment.getArguments().getBoolean("groups_only");
        // The limit grows with each load: a fragment holding 120 rows asks for 170.
        return ChatDatabase.getInstance(getContext()).getHistory(query, numbers.toArray(new String[0]), groupsOnly,
                fragment.itemCount + 50);
    }

    public final void deliverResult(Cursor cursor) {
        // Results that arrive after a reset are not stored in the fragment; otherwise the cursor
        // and its count are kept, so the next query's limit builds on them.
        if (cursor != null && !isReset()) {
            fragment.cursor = cursor;
            fragment.itemCount = cursor.getCount();
        }
        super.deliverResult(cursor);
    }
}
