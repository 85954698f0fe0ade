/*
 * Subclasses supply query(); loadInBackground runs it on the loader's worker thread and loads the
 * rows there. It then hooks the cursor to the loader's own observer, so a change in the cursor's
 * data makes the loader load again.
 */
package com.elvalio.itelmobiledialer.database;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

/** A CursorLoader over a query of its own that loads again when the cursor's data changes. */
public abstract class WatchedCursorLoader extends CursorLoader {
    /**
     * One observer per loader, shared by every cursor it loads; its onChange forces a new load.
     */
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    protected WatchedCursorLoader(Context context) {
        super(context);
    }

    /** The rows, read off the main thread; null for none. */
    protected abstract Cursor query();

    public final Cursor loadInBackground() {
        Cursor cursor = query();
        if (cursor != null) {
            cursor.getCount(); // fills the window here, off the main thread
            // Only a non-null cursor is watched; a null result is returned as is.
            cursor.registerContentObserver(observer);
        }
        return cursor;
    }
}
