/*
 * Filters the chat history as the user types: after every edit the trimmed text becomes
 * searchQuery and loader 0 restarts with the fragment as callbacks, so each keystroke reloads.
 */
package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;

/** The chat history's search box: each change loads the history again, filtered by it. */
final class SearchTextWatcher implements TextWatcher {
    final ImsHistoryFragment fragment;

    SearchTextWatcher(ImsHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        // Trimming makes a query of only spaces the same as an empty one.
        fragment.searchQuery = s.toString().trim();
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
