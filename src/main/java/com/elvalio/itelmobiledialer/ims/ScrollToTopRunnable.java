package com.elvalio.itelmobiledialer.ims;

/**
 * A page load that brought no older rows: the list rests on its first row.
 */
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
