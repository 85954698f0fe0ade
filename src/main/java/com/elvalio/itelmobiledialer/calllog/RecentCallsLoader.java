/*
 * Queries recent calls for a RecentCallsFragment, 50 rows per page, and stores the cursor and its
 * row count in the fragment before the loader callbacks receive it.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.WatchedCursorLoader;

final class RecentCallsLoader extends WatchedCursorLoader {
    final RecentCallsFragment fragment;

    RecentCallsLoader(RecentCallsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    protected final Cursor query() {
        // Example: page 3 asks for 150 rows.
        return ChatDatabase.getInstance(getContext()).getRecentCalls(fragment.page * 50);
    }

    public final void deliverResult(Cursor cursor) {
        // loadedCount drives the next-page check in CallLogAdapter.bindView.
        if (cursor != null && !isReset()) {
            fragment.cursor = cursor;
            fragment.loadedCount = cursor.getCount();
        }
        super.deliverResult(cursor);
    }
}
