/*
 * Restores the chat list to activity.visiblePosition, read when the runnable runs rather than when
 * it is made.
 */
package com.elvalio.itelmobiledialer.ims;

final class ScrollToLastPositionRunnable implements Runnable {
    final SendMessageActivity activity;

    ScrollToLastPositionRunnable(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.messageList.setSelection(activity.visiblePosition);
    }
}
