package com.elvalio.itelmobiledialer.ims;

import android.widget.AdapterView;
import android.widget.CompoundButton;

/**
 * A person's check box: checking adds the number to the adapter's selection, unchecking removes
 * it. Changes made while the row is being bound (the box is then not in the list) are ignored.
 */
final class PeopleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PeopleCursorAdapter adapter;
    final String number;

    PeopleCheckListener(PeopleCursorAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (adapter.activity.listView.getPositionForView(button) == AdapterView.INVALID_POSITION) {
            return;
        }
        if (isChecked) {
            if (!adapter.selectedNumbers.contains(number)) {
                adapter.selectedNumbers.add(number);
            }
        } else {
            adapter.selectedNumbers.remove(number);
        }
    }
}
