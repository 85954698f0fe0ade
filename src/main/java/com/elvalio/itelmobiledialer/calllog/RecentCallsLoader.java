package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

final class RecentCallsLoader extends CursorLoader {
    final RecentCallsFragment fragment;
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    RecentCallsLoader(RecentCallsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    public final Cursor loadInBackground() {
        Cursor cursor = ChatDatabase.getInstance(getContext()).getRecentCalls(fragment.page * 50);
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
