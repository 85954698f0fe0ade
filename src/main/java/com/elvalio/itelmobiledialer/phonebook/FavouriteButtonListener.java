/*
 * A click reads the contact's current favourite state and writes its opposite, so each tap flips
 * the star; updateFavouriteIcon then redraws the star from the new state.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactUtils;

/** The star on the details screen stars or unstars the contact in the phone's contacts. */
final class FavouriteButtonListener implements View.OnClickListener {
    final ShowDetailsFragment fragment;

    FavouriteButtonListener(ShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        // contactId is turned into a String, the form ContactUtils takes for both calls.
        String id = fragment.contactId + "";
        ContactUtils.setFavourite(fragment.getActivity(), id, !ContactUtils.isFavourite(fragment.getActivity(), id));
        fragment.updateFavouriteIcon();
    }
}
