/*
 * Applies the select-all box to the recent-calls page through CallLogSelectAllListener.selectAll,
 * using the same clear-then-fill rule.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CheckBox;

final class RecentCallsSelectAllListener implements View.OnClickListener {
    final RecentCallsFragment fragment;

    RecentCallsSelectAllListener(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        CallLogSelectAllListener.selectAll(((CheckBox) v).isChecked(), fragment.selectedIds, fragment.adapter);
    }
}
