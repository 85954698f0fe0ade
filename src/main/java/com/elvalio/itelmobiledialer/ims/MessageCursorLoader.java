package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

/**
 * Loads the open chat's newest pageIndex * 50 messages, oldest first, marks that chat read, and
 * loads again when the stored messages change.
 */
final class MessageCursorLoader extends CursorLoader {
    final SendMessageActivity activity;
    final ForceLoadContentObserver observer = new ForceLoadContentObserver(); // made on the main thread

    MessageCursorLoader(Context context, SendMessageActivity activity) {
        super(context);
        this.activity = activity;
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
            return null; // a group still waiting for its id
        } else {
            database.markRead(SendMessageActivity.peerNumber);
            result = database.getMessages(SendMessageActivity.peerNumber, limit);
        }
        result.getCount();
        result.registerContentObserver(observer);
        return result;
    }

    @Override
    public final void deliverResult(Cursor data) {
        if (data != null) {
            activity.currentPosition = data.getCount();
        }
        super.deliverResult(data);
    }

    @Override
    public final void onContentChanged() {
        activity.loadRequested = true;
        super.onContentChanged();
    }
}
