/*
 * Keeps the picker adapter's selectedNumbers in step with one person's check box.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.AdapterView;
import android.widget.CompoundButton;

/** A person's check box: the number goes into the selection or out; binds are ignored. */
final class PeopleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PeopleCursorAdapter adapter;
    final String number;

    PeopleCheckListener(PeopleCursorAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A box outside the list, as while it is being bound, has INVALID_POSITION, so setting its
        // state at that point changes nothing.
        if (adapter.activity.listView.getPositionForView(button) != AdapterView.INVALID_POSITION) {
            // Removing first and then adding keeps one entry per number.
            adapter.selectedNumbers.remove(number);
            if (isChecked) {
                adapter.selectedNumbers.add(number);
            }
        }
    }
}
