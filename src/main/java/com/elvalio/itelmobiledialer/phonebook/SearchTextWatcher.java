package com.elvalio.itelmobiledialer.phonebook;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the contact list (loader 0) with the search box's text as its filter.
 */
final class SearchTextWatcher
    implements TextWatcher
{

    SearchTextWatcher(ContactsFragment contactsfragment, byte byte0)
    {
        super();
        fragment = contactsfragment;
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
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }

    final ContactsFragment fragment;
}
