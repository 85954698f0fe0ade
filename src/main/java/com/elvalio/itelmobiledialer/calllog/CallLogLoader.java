package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

/**
 * Loads the fragment's pages of the call log, newest first: page times 50 rows, all types or only
 * the type in the fragment's "type" argument. Reloads when the call log changes, and hands the
 * cursor and its row count to the fragment as it delivers them.
 */
final class CallLogLoader extends CursorLoader {
    final CallLogFragment fragment;
    private final ForceLoadContentObserver observer;

    CallLogLoader(CallLogFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        // made here, on the main thread, because it holds a Handler
        observer = new ForceLoadContentObserver();
    }

    public final Cursor loadInBackground() {
        Bundle args = fragment.getArguments();
        int type = args == null ? -1 : args.getInt("type", -1);
        Cursor cursor = ChatDatabase.getInstance(getContext()).getCallLogs(type, fragment.page * 50);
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
