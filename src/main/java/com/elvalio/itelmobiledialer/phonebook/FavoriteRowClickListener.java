package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * A favourite row was clicked: in dual-pane layout the row stays checked and the other pages drop
 * theirs; the host shows the contact's details.
 */
final class FavoriteRowClickListener
    implements View.OnClickListener
{

    FavoriteRowClickListener(FavoriteAdapter favoriteadapter, String s, long l, int i)
    {
        super();
        adapter = favoriteadapter;
        name = s;
        contactId = l;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        FavoriteFragment fragment = adapter.fragment;
        if (fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
            fragment.favoriteList.setItemChecked(position, true);
        if (fragment.clickedListener != null)
            fragment.clickedListener.onContactClicked(1);
        fragment.selectedListener.onContactSelected(name, contactId);
    }

    final FavoriteAdapter adapter;
    final String name;
    final long contactId;
    final int position;
}
