package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

/**
 * A chat-history row's check box. A group row's id goes into the fragment's selectedGroups and
 * selectedNumbers, a one-to-one row's number into selectedNumbers (the list the delete button
 * joins). Changes made while the row is being bound (the box is then not in the list) are not the
 * user's and are ignored.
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
        View row = fragment.historyList.getChildAt(position - fragment.historyList.getFirstVisiblePosition());
        String key = groupId != null ? groupId : ((HistoryViewHolder) row.getTag()).number;
        if (isChecked) {
            if (!fragment.selectedNumbers.contains(key)) {
                fragment.selectedNumbers.add(key);
            }
            if (groupId != null && !fragment.selectedGroups.contains(groupId)) {
                fragment.selectedGroups.add(groupId);
            }
        } else {
            fragment.selectedNumbers.remove(key);
            fragment.selectedGroups.remove(groupId);
        }
    }
}
