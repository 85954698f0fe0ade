package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * The star on the details screen: stars or unstars the contact in the phone's contacts, then shows
 * the new state.
 */
final class FavouriteButtonListener
    implements View.OnClickListener
{

    FavouriteButtonListener(ShowDetailsFragment showdetailsfragment)
    {
        super();
        fragment = showdetailsfragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (fragment.contactId == null)
            return;
        String id = fragment.contactId + "";
        ContactUtils.setFavourite(fragment.getActivity(), id, !ContactUtils.isFavourite(fragment.getActivity(), id));
        fragment.updateFavouriteIcon();
    }

    final ShowDetailsFragment fragment;
}
