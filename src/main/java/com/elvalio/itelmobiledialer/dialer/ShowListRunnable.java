/*
 * Posted work that starts the invite fragment's loader 0, with the fragment as callbacks, and does
 * nothing if the fragment is detached by the time it runs.
 */
package com.elvalio.itelmobiledialer.dialer;

/** Starts loading the invite list once the fragment is set up. */
final class ShowListRunnable implements Runnable {
    final InviteFriendsFragment fragment;

    ShowListRunnable(InviteFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (fragment.isAdded()) {
            fragment.getLoaderManager().initLoader(0, null, fragment);
        }
    }
}
