package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

/** A favourite row: the host shows the contact's details. */
final class FavoriteRowClickListener implements View.OnClickListener {
    final FavoriteAdapter adapter;
    final String name;
    final long contactId;

    FavoriteRowClickListener(FavoriteAdapter adapter, String name, long contactId, int position) {
        this.adapter = adapter;
        this.name = name;
        this.contactId = contactId;
    }

    public final void onClick(View view) {
        adapter.fragment.selectedListener.onContactSelected(name, contactId);
    }
}
