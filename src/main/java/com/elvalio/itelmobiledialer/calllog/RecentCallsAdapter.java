/*
 * Adds no behaviour; construction goes straight to CallLogAdapter.
 */
package com.elvalio.itelmobiledialer.calllog;

/** The name RecentCallsFragment gives CallLogAdapter. */
final class RecentCallsAdapter extends CallLogAdapter {

    RecentCallsAdapter(RecentCallsFragment fragment) {
        super(fragment);
    }
}
