/*
 * Long-press listener that copies its message into SendMessageActivity's statics and shows the
 * activity's popup at the pressed view.
 */
package com.elvalio.itelmobiledialer.ims;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

/**
 * A long press on a message opens the options popup above it. The message travels in
 * SendMessageActivity's statics: composeText its content, draftText its number, lastSeenTime its
 * date.
 */
final class MessageLongClickListener implements View.OnLongClickListener {
    final ChatFragment adapter;
    final String number;
    final String content;
    final long date;

    MessageLongClickListener(ChatFragment adapter, String number, String content, long date) {
        this.adapter = adapter;
        this.number = number;
        this.content = content;
        this.date = date;
    }

    @Override
    public final boolean onLongClick(View view) {
        SendMessageActivity activity = adapter.activity;
        SendMessageActivity.composeText = content;
        SendMessageActivity.draftText = number;
        SendMessageActivity.lastSeenTime = Long.valueOf(date);
        Rect rect = SendMessageActivity.getViewRect(view);
        // the offsets are negative: left of the bubble's middle, above it
        activity.popupMenu.showAtLocation(view, Gravity.NO_GRAVITY, Math.max(0, rect.centerX() + activity.popupOffsetX),
                Math.max(0, rect.top + activity.popupOffsetY));
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
