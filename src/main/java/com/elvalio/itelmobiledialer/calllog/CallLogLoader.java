/*
 * Runs the call-log query for a CallLogFragment and writes the result into the fragment before the
 * loader callbacks receive it.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.WatchedCursorLoader;

/** The fragment's pages of calls (all, or its "type" argument's), 50 a page; reloads on changes. */
final class CallLogLoader extends WatchedCursorLoader {
    final CallLogFragment fragment;

    CallLogLoader(CallLogFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    protected final Cursor query() {
        // With no arguments the type is -1; a Bundle that lacks "type" gives 0.
        int type = fragment.getArguments() == null ? -1 : fragment.getArguments().getInt("type");
        // Example: page 2 asks for 100 rows.
        return ChatDatabase.getInstance(getContext()).getCallLogs(type, fragment.page * 50);
    }

    public final void deliverResult(Cursor cursor) {
        // loadedCount feeds the adapters' paging check. A reset loader leaves the fragment
        // unchanged.
        if (cursor != null && !isReset()) {
            fragment.cursor = cursor;
            fragment.loadedCount = cursor.getCount();
        }
        super.deliverResult(cursor);
    }
}
