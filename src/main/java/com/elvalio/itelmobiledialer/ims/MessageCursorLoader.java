package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

/**
 * Loads the open chat's newest pageIndex * 50 messages, oldest first, and marks that chat read.
 * Like a CursorLoader it watches its cursor and loads again when the stored messages change.
 */
final class MessageCursorLoader extends AsyncTaskLoader<Cursor> {
    final SendMessageActivity activity;
    final ForceLoadContentObserver observer;
    private Cursor cursor;

    MessageCursorLoader(Context context, SendMessageActivity activity) {
        super(context);
        this.activity = activity;
        this.observer = new ForceLoadContentObserver();
    }

    @Override
    public final Cursor loadInBackground() {
        ChatDatabase database = ChatDatabase.getInstance(getContext());
        int limit = activity.pageIndex * 50;
        String groupId = SendMessageActivity.groupId;
        Cursor result;
        if (groupId != null) {
            database.markGroupRead(groupId);
            result = database.getGroupMessages(groupId, limit);
        } else if (SendMessageActivity.isGroup) {
            // a group still waiting for its id has no messages
            return null;
        } else {
            database.markRead(SendMessageActivity.peerNumber);
            result = database.getMessages(SendMessageActivity.peerNumber, limit);
        }
        if (result != null) {
            result.getCount();
            result.registerContentObserver(observer);
        }
        return result;
    }

    @Override
    public final void deliverResult(Cursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (data != null) {
            activity.currentPosition = data.getCount();
        }
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    public final void onContentChanged() {
        // a reload caused by a change in the stored messages
        activity.loadRequested = true;
        super.onContentChanged();
    }

    @Override
    protected final void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected final void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
