/*
 * Only afterTextChanged acts. It stores the whole current text in the fragment's searchQuery, then
 * restarts loader 0 with the fragment as its callbacks. The field is written first, so it already
 * holds the new text when the restart happens.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.text.Editable;
import android.text.TextWatcher;

/** Reloads the contact list with the search box's text as its filter. */
final class SearchTextWatcher implements TextWatcher {
    final ContactsFragment fragment;

    SearchTextWatcher(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable editable) {
        fragment.searchQuery = editable.toString();
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
