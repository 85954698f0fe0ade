/*
 * Keeps the invite fragment's searchQuery equal to the search box text after every edit and, while
 * the fragment is attached, restarts its loader 0 with the fragment as callbacks.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.text.Editable;
import android.text.TextWatcher;

/** Reloads the invite list with the search box's text as its filter. */
final class SearchTextWatcher implements TextWatcher {
    final InviteFriendsFragment fragment;

    SearchTextWatcher(InviteFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable editable) {
        fragment.searchQuery = editable.toString();
        // restartLoader needs an attached fragment; an edit made while it is detached only updates
        // searchQuery.
        if (fragment.isAdded()) {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }
}
