/*
 * Turns a long press into a context-menu request on the pressed view.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/** A long press on a call row opens the list's context menu (delete) for that row. */
final class CallLogItemLongClickListener implements View.OnLongClickListener {

    /**
     * The adapter argument is not kept.
     */
    CallLogItemLongClickListener(Object adapter) {
    }

    public final boolean onLongClick(View v) {
        // The press counts as handled only when a menu was shown.
        return v.showContextMenu();
    }
}
