package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * A contact row was clicked: in dual-pane layout the row stays checked and the other pages drop
 * theirs; the host shows the contact's details.
 */
final class ContactRowClickListener
    implements View.OnClickListener
{

    ContactRowClickListener(ContactsAdapter contactsadapter, String s, long l, int i)
    {
        super();
        adapter = contactsadapter;
        name = s;
        contactId = l;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        ContactsFragment fragment = adapter.fragment;
        if (fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
            fragment.contactList.setItemChecked(position, true);
        if (fragment.contactClickedListener != null)
            fragment.contactClickedListener.onContactClicked(0);
        fragment.contactSelectedListener.onContactSelected(name, contactId);
    }

    final ContactsAdapter adapter;
    final String name;
    final long contactId;
    final int position;
}
