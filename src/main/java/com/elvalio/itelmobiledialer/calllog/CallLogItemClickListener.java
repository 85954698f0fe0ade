package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A tap on a call-log row: in edit mode it checks or unchecks the row, otherwise it hands the
 * row's number to the root activity. Serves the call-log rows (CallLogItemAdapter) and the
 * recent-call rows (CallLogAdapter).
 */
final class CallLogItemClickListener implements View.OnClickListener {
    final CallLogItemAdapter adapter;
    final CallLogAdapter recentAdapter;
    final String number;
    final CallLogViewHolder holder;

    CallLogItemClickListener(CallLogItemAdapter adapter, String number, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.recentAdapter = null;
        this.number = number;
        this.holder = holder;
    }

    CallLogItemClickListener(CallLogAdapter adapter, String number, CallLogViewHolder holder) {
        this.adapter = null;
        this.recentAdapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    public final void onClick(View v) {
        boolean editMode = adapter != null ? adapter.fragment.editMode : recentAdapter.fragment.editMode;
        if (editMode) {
            holder.selectCheckBox.toggle();
        } else if (adapter != null) {
            CallLogFragment.notifyNumberSelected(adapter.fragment, number);
        } else {
            RecentCallsFragment.notifyNumberSelected(recentAdapter.fragment, number);
        }
    }
}
