package com.elvalio.itelmobiledialer.ims;

/**
 * After an older page was loaded above the rows on screen: keeps the row the user was looking at
 * in view; visiblePosition is the number of rows that came in front of it (one page at most).
 */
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
