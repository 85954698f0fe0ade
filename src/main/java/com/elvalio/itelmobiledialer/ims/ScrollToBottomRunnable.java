/*
 * Scrolls the chat list to its last row, reading messageAdapter.getCount() when run so rows added
 * after posting are included.
 */
package com.elvalio.itelmobiledialer.ims;

final class ScrollToBottomRunnable implements Runnable {
    final SendMessageActivity activity;

    ScrollToBottomRunnable(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
    }
}
