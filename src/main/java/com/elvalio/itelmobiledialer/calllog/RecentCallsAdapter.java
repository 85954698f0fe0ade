package com.elvalio.itelmobiledialer.calllog;

/**
 * The adapter RecentCallsFragment asks for: the recent-call rows, bound by CallLogAdapter.
 */
final class RecentCallsAdapter extends CallLogAdapter {

    RecentCallsAdapter(RecentCallsFragment fragment) {
        super(fragment);
    }
}
