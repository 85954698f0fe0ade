/*
 * Decides what a tap on a row does from the row's check-box visibility and the kind of fragment
 * that holds the list, so one listener serves the recent-calls page and the call-log pages.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.app.Fragment;
import android.view.View;

/** A tap on a call row: in edit mode it checks the row, else it hands the number to RootActivity. */
final class CallLogItemClickListener implements View.OnClickListener {
    final Fragment fragment;
    final String number;
    final CallLogViewHolder holder;

    /**
     * For rows of CallLogItemAdapter, whose fragment becomes the target.
     */
    CallLogItemClickListener(CallLogItemAdapter adapter, String number, CallLogViewHolder holder) {
        this(adapter.fragment, number, holder);
    }

    CallLogItemClickListener(Fragment fragment, String number, CallLogViewHolder holder) {
        this.fragment = fragment;
        this.number = number;
        this.holder = holder;
    }

    public final void onClick(View v) {
        // A visible box means edit mode. Toggling it fires CallLogItemCheckedListener, which
        // updates the selection.
        if (holder.selectCheckBox.getVisibility() == View.VISIBLE) {
            holder.selectCheckBox.toggle();
        } else if (fragment instanceof CallLogFragment) {
            CallLogFragment.notifyNumberSelected((CallLogFragment) fragment, number);
        } else {
            RecentCallsFragment.notifyNumberSelected((RecentCallsFragment) fragment, number);
        }
    }
}
