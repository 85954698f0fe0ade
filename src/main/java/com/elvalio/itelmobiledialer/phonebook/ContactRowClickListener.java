package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

/** A contact row: the host shows the contact's details. */
final class ContactRowClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;
    final String name;
    final long contactId;

    ContactRowClickListener(ContactsAdapter adapter, String name, long contactId, int position) {
        this.adapter = adapter;
        this.name = name;
        this.contactId = contactId;
    }

    public final void onClick(View view) {
        adapter.fragment.contactSelectedListener.onContactSelected(name, contactId);
    }
}
