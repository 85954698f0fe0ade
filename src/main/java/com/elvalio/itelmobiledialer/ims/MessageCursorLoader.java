/*
 * Loader whose query reads the chat chosen in SendMessageActivity's statics, and whose results
 * feed back into the activity's currentPosition and loadRequested fields.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.WatchedCursorLoader;

/**
 * Loads the open chat's newest pageIndex * 50 messages, oldest first, marks that chat read, and
 * loads again when the stored messages change.
 */
final class MessageCursorLoader extends WatchedCursorLoader {
    final SendMessageActivity activity;

    MessageCursorLoader(Context context, SendMessageActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final Cursor query() {
        ChatDatabase database = ChatDatabase.getInstance(getContext());
        // Pages are 50 messages each: pageIndex 3 loads the newest 150.
        int limit = activity.pageIndex * 50;
        String groupId = SendMessageActivity.groupId;
        if (groupId != null) {
            // The chat is marked read on every load, including reloads caused by new messages
            // while it is open.
            database.markGroupRead(groupId);
            return database.getGroupMessages(groupId, limit);
        } else if (SendMessageActivity.isGroup) {
            return null; // a group still waiting for its id
        }
        database.markRead(SendMessageActivity.peerNumber);
        return database.getMessages(SendMessageActivity.peerNumber, limit);
    }

    @Override
    public final void deliverResult(Cursor data) {
        if (data != null) {
            // currentPosition becomes the number of loaded rows; a null result leaves it
            // unchanged.
            activity.currentPosition = data.getCount();
        }
        super.deliverResult(data);
    }

    @Override
    public final void onContentChanged() {
        // Sets loadRequested before the base class handles the change.
        activity.loadRequested = true;
        super.onContentChanged();
    }
}
