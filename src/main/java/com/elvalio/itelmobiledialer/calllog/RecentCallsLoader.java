package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

/**
 * Loads the fragment's pages of the recent calls (ChatDatabase.getRecentCalls), newest first:
 * page times 50 rows. Reloads when the call log changes, and hands the cursor and its row count to
 * the fragment as it delivers them.
 */
final class RecentCallsLoader extends CursorLoader {
    final RecentCallsFragment fragment;
    private final ForceLoadContentObserver observer;

    RecentCallsLoader(RecentCallsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        // made here, on the main thread, because it holds a Handler
        observer = new ForceLoadContentObserver();
    }

    public final Cursor loadInBackground() {
        Cursor cursor = ChatDatabase.getInstance(getContext()).getRecentCalls(fragment.page * 50);
        cursor.getCount();
        cursor.registerContentObserver(observer);
        return cursor;
    }

    public final void deliverResult(Cursor cursor) {
        if (cursor != null && !isReset()) {
            fragment.cursor = cursor;
            fragment.loadedCount = cursor.getCount();
        }
        super.deliverResult(cursor);
    }
}
