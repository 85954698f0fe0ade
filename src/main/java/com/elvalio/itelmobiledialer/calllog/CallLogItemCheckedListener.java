/*
 * Keeps a list of selected call ids in step with the row check boxes. The list is the fragment's
 * own ArrayList, which the select-all listeners share and bindView reads back, so every change
 * here shows on the next bind.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A row's check box puts the row's id in selectedIds or takes it out. Changes while the row is
 * bound (the box is then not in the list) are ignored.
 */
final class CallLogItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ListView listView;
    final ArrayList selectedIds;

    /**
     * For rows of CallLogItemAdapter: the list view and the ids come from the adapter's fragment.
     */
    CallLogItemCheckedListener(CallLogItemAdapter adapter) {
        this(adapter.fragment.listView, adapter.fragment.selectedIds);
    }

    CallLogItemCheckedListener(ListView listView, ArrayList selectedIds) {
        this.listView = listView;
        this.selectedIds = selectedIds;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int position = listView.getPositionForView(button);
        if (position != AdapterView.INVALID_POSITION) {
            // The id is read from the list by position, not from the row holder; with a cursor
            // adapter it is the row's _id.
            Long id = Long.valueOf(listView.getItemIdAtPosition(position));
            // id is declared Long, so this calls remove(Object) and removes the value, never an
            // index. Removing first means the id never appears twice.
            selectedIds.remove(id);
            if (isChecked) {
                selectedIds.add(id);
            }
        }
    }
}
