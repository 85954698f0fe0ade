/*
 * Holds a contact's name and id and, on a click, hands them to host.onContactSelected.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

/** A favourite's or contact's row: the host shows the contact's details. */
final class FavoriteRowClickListener implements View.OnClickListener {
    final PhoneBookCallback host;
    final String name;
    final long contactId;

    /**
     * Adapter form: the host is the adapter's fragment.selectedListener, and the position is not
     * kept.
     */
    FavoriteRowClickListener(FavoriteAdapter adapter, String name, long contactId, int position) {
        this(adapter.fragment.selectedListener, name, contactId);
    }

    FavoriteRowClickListener(PhoneBookCallback host, String name, long contactId) {
        this.host = host;
        this.name = name;
        this.contactId = contactId;
    }

    public final void onClick(View view) {
        host.onContactSelected(name, contactId);
    }
}
