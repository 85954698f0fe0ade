package com.elvalio.itelmobiledialer.ims;

/**
 * Posted from onCreate when the screen was opened to create a group: asks for the group's name
 * (GroupNameDialog), which then creates the group with the picked numbers.
 */
final class DelayedRunnable implements Runnable {
    final SendMessageActivity activity;

    DelayedRunnable(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.showGroupNameDialog(activity.selectedNumbers);
        }
    }
}
