/*
 * Wraps initLoader for a RecentCallsFragment's loader 0 so it can be posted, reusing an existing
 * loader instead of restarting it.
 */
package com.elvalio.itelmobiledialer.calllog;

final class RecentCallsLoadTask implements Runnable {
    final RecentCallsFragment fragment;

    RecentCallsLoadTask(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.getLoaderManager().initLoader(0, null, fragment);
    }
}
