package com.elvalio.itelmobiledialer.calllog;

/**
 * Posted once the list exists: starts the fragment's recent-calls loader.
 */
final class RecentCallsLoadTask implements Runnable {
    final RecentCallsFragment fragment;

    RecentCallsLoadTask(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.getLoaderManager().initLoader(0, null, fragment);
    }
}
