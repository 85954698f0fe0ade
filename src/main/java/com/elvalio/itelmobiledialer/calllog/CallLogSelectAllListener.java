/*
 * The select-all click handler for the call-log pages. selectAll is shared with
 * RecentCallsSelectAllListener.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

/** The select-all box: checked, every loaded row is selected; unchecked, none. */
final class CallLogSelectAllListener implements View.OnClickListener {
    final CallLogFragment fragment;

    CallLogSelectAllListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        selectAll(((CheckBox) v).isChecked(), fragment.selectedIds, fragment.adapter);
    }

    static void selectAll(boolean all, ArrayList ids, CursorAdapter adapter) {
        ids.clear();
        // Only rows the adapter has loaded are selected. The list is cleared first, so an
        // unchecked box leaves it empty.
        for (int i = 0; all && i < adapter.getCount(); i++) {
            ids.add(Long.valueOf(adapter.getItemId(i)));
        }
        // Rebinding reads selectedIds, so every row's box follows.
        adapter.notifyDataSetChanged();
    }
}
