/*
 * Shows the group name dialog for the selected numbers when run later, and skips it if the
 * activity is already finishing.
 */
package com.elvalio.itelmobiledialer.ims;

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
