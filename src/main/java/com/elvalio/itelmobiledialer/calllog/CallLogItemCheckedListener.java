package com.elvalio.itelmobiledialer.calllog;

import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A row's check box: checking adds the row's id (a Long) to the fragment's selectedIds,
 * unchecking removes it. Changes made while the row is being bound (the box is then not in the
 * list) are not the user's and are ignored.
 */
final class CallLogItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CallLogItemAdapter adapter;
    final CallLogAdapter recentAdapter;

    CallLogItemCheckedListener(CallLogItemAdapter adapter) {
        this.adapter = adapter;
        this.recentAdapter = null;
    }

    CallLogItemCheckedListener(CallLogAdapter adapter) {
        this.adapter = null;
        this.recentAdapter = adapter;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ListView listView = adapter != null ? adapter.fragment.listView : recentAdapter.fragment.listView;
        ArrayList selectedIds = adapter != null ? adapter.fragment.selectedIds : recentAdapter.fragment.selectedIds;
        int position = listView.getPositionForView(button);
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        Long id = Long.valueOf(listView.getItemIdAtPosition(position));
        if (isChecked) {
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            }
        } else {
            selectedIds.remove(id);
        }
    }
}
