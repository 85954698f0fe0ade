/*
 * Wraps initLoader for a CallLogFragment's loader 0 in a Runnable so it can be posted; initLoader
 * reuses an existing loader instead of restarting it.
 */
package com.elvalio.itelmobiledialer.calllog;

final class CallLogLoadTask implements Runnable {
    final CallLogFragment fragment;

    CallLogLoadTask(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.getLoaderManager().initLoader(0, null, fragment);
    }
}
