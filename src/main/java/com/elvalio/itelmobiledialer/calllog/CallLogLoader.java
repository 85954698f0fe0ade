package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

/** The fragment's pages of calls (all, or its "type" argument's), 50 a page; reloads on changes. */
final class CallLogLoader extends CursorLoader {
    final CallLogFragment fragment;
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    CallLogLoader(CallLogFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    public final Cursor loadInBackground() {
        int type = fragment.getArguments() == null ? -1 : fragment.getArguments().getInt("type");
        Cursor cursor = ChatDatabase.getInstance(getContext()).getCallLogs(type, fragment.page * 50);
        cursor.getCount(); // fills the window here, off the main thread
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
