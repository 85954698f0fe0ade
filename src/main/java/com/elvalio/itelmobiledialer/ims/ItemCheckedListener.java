package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.widget.AdapterView;
import android.widget.CompoundButton;

/**
 * A row's check box in ImsHistoryAdapter: the row's group id, or its number for a one-to-one
 * chat, goes into or out of the fragment's selectedNumbers. Changes made while the row is being
 * bound are ignored.
 */
final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ImsHistoryAdapter adapter;

    ItemCheckedListener(ImsHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ImsHistoryFragment fragment = adapter.fragment;
        int position = fragment.historyList.getPositionForView(button);
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        Cursor cursor = (Cursor) adapter.getItem(position);
        String key = cursor.getString(cursor.getColumnIndex("groupid"));
        if (key == null) {
            key = cursor.getString(cursor.getColumnIndex("number"));
        }
        if (isChecked) {
            if (!fragment.selectedNumbers.contains(key)) {
                fragment.selectedNumbers.add(key);
            }
        } else {
            fragment.selectedNumbers.remove(key);
        }
    }
}
