package com.elvalio.itelmobiledialer.dialer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the invite list (loader 0) with the search box's text as its filter.
 */
final class SearchTextWatcher
    implements TextWatcher
{

    SearchTextWatcher(InviteFriendsFragment invitefriendsfragment, byte byte0)
    {
        super();
        fragment = invitefriendsfragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        fragment.searchQuery = editable.toString();
        if (fragment.isAdded())
            fragment.getLoaderManager().restartLoader(0, null, fragment);
    }

    final InviteFriendsFragment fragment;
}
