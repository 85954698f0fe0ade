/*
 * Scrolls the chat list to row 0, the top, where ScrollListener asks for older pages.
 */
package com.elvalio.itelmobiledialer.ims;

final class ScrollToTopRunnable implements Runnable {
    final SendMessageActivity activity;

    ScrollToTopRunnable(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.messageList.setSelection(0);
    }
}
