/*
 * Keeps the history fragment's selection sets in step with each row's check box.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

/**
 * A chat-history row's check box: the group id, or the number of a one-to-one chat, goes into
 * selectedNumbers (a group's id into selectedGroups too). Changes while the row is bound (the box
 * is then not in the list) are ignored.
 */
final class HistorySelectionListener implements CompoundButton.OnCheckedChangeListener {
    final HistoryCursorAdapter adapter;
    final String groupId;

    HistorySelectionListener(HistoryCursorAdapter adapter, String groupId) {
        this.adapter = adapter;
        this.groupId = groupId;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ImsHistoryFragment fragment = adapter.activity;
        int position = fragment.historyList.getPositionForView(button);
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        // The row's view is found by its offset from the first visible position: position 12 with
        // 10 first visible gives child 2.
        View row = fragment.historyList.getChildAt(position - fragment.historyList.getFirstVisiblePosition());
        // A one-to-one row has no group id, so its number is read from the row's view holder.
        String key = groupId != null ? groupId : ((HistoryViewHolder) row.getTag()).number;
        // Removing before adding keeps one entry per key, so a repeated check event never
        // duplicates it, and unchecking needs only the removal.
        fragment.selectedNumbers.remove(key);
        fragment.selectedGroups.remove(groupId);
        if (isChecked) {
            fragment.selectedNumbers.add(key);
            if (groupId != null) {
                fragment.selectedGroups.add(groupId);
            }
        }
    }
}
