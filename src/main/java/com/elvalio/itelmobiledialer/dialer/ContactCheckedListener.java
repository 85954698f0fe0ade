/*
 * Keeps the adapter's checked-id list in step with each row's check box.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.CompoundButton;

/** A row's check box: the contact id of the row (its tag's holder) goes into the checked ids or out. */
final class ContactCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ContactsInviteAdapter adapter;

    ContactCheckedListener(ContactsInviteAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // The box must sit directly in the row view whose tag is the ContactViewHolder.
        Long id = Long.valueOf(((ContactViewHolder) ((View) button.getParent()).getTag()).contactId);
        // Removing first and then adding only when checked keeps each id in the list at most once,
        // even if the same event repeats.
        adapter.getCheckedIds().remove(id);
        if (checked) {
            adapter.getCheckedIds().add(id);
        }
    }
}
