/*
 * Keeps the history fragment's selection in step with the check boxes of ImsHistoryAdapter rows.
 */
package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.widget.AdapterView;
import android.widget.CompoundButton;

/** As HistorySelectionListener, for the rows of ImsHistoryAdapter. */
final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ImsHistoryAdapter adapter;

    ItemCheckedListener(ImsHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int position = adapter.fragment.historyList.getPositionForView(button);
        // Boxes that are not in the list, as during binding, give INVALID_POSITION and are
        // ignored.
        if (position != AdapterView.INVALID_POSITION) {
            Cursor cursor = (Cursor) adapter.getItem(position);
            // The key is read from the row's cursor: its group id, or its number when the group id
            // is null; unlike HistorySelectionListener, selectedGroups is never touched.
            String key = cursor.getString(cursor.getColumnIndex("groupid"));
            key = key != null ? key : cursor.getString(cursor.getColumnIndex("number"));
            adapter.fragment.selectedNumbers.remove(key);
            if (isChecked) {
                adapter.fragment.selectedNumbers.add(key);
            }
        }
    }
}
