package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A long press on a call-log row opens the list's context menu (delete) for that row; the list
 * gives the menu the row's id.
 */
final class CallLogItemLongClickListener implements View.OnLongClickListener {
    final CallLogItemAdapter adapter;
    final CallLogAdapter recentAdapter;

    CallLogItemLongClickListener(CallLogItemAdapter adapter) {
        this.adapter = adapter;
        this.recentAdapter = null;
    }

    CallLogItemLongClickListener(CallLogAdapter adapter) {
        this.adapter = null;
        this.recentAdapter = adapter;
    }

    public final boolean onLongClick(View v) {
        return v.showContextMenu();
    }
}
