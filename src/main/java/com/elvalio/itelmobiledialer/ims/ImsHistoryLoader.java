package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

import java.util.ArrayList;

/**
 * Loads the fragment's chat history (ChatDatabase.getHistory): one row per conversation, 50 more
 * than the fragment has, filtered by its searchQuery (number, group name, or the name of the
 * contact), only groups when its "groups_only" argument is set. Reloads when messages change, and
 * hands the cursor and its row count to the fragment as it delivers them.
 */
final class ImsHistoryLoader extends CursorLoader {
    final ImsHistoryFragment fragment;
    private final ForceLoadContentObserver observer;

    ImsHistoryLoader(ImsHistoryFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        // made here, on the main thread, because it holds a Handler
        observer = new ForceLoadContentObserver();
    }

    public final Cursor loadInBackground() {
        String query = fragment.searchQuery;
        Bundle args = fragment.getArguments();
        boolean groupsOnly = args != null && args.getBoolean("groups_only", false);
        String[] numbers = query == null || query.length() == 0 ? null : numbersOfContactsNamed(query);
        Cursor cursor = ChatDatabase.getInstance(getContext()).getHistory(query, numbers, groupsOnly, fragment.itemCount + 50);
        cursor.getCount();
        cursor.registerContentObserver(observer);
        return cursor;
    }

    public final void deliverResult(Cursor cursor) {
        if (cursor != null && !isReset()) {
            fragment.cursor = cursor;
            fragment.itemCount = cursor.getCount();
        }
        super.deliverResult(cursor);
    }

    /** The phone numbers of the contacts whose name contains the text. */
    private String[] numbersOfContactsNamed(String text) {
        ArrayList numbers = new ArrayList();
        Cursor phones = null;
        try {
            phones = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[] {"%" + text + "%"}, null);
            while (phones != null && phones.moveToNext()) {
                if (phones.getString(0) != null) {
                    numbers.add(phones.getString(0));
                }
            }
        } catch (RuntimeException e) {
            // no contacts to read (e.g. no permission)
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        return (String[]) numbers.toArray(new String[numbers.size()]);
    }
}
