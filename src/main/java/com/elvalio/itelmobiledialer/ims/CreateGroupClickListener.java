/*
 * Starts the picker from the fragment rather than its activity, so the result returns to the
 * fragment under request 1001. No exclude extra is sent, so anyone can be picked.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/** Opens the people picker (request 1001); the fragment's result opens the new group chat. */
final class CreateGroupClickListener implements View.OnClickListener {
    final ImsHistoryFragment fragment;

    CreateGroupClickListener(ImsHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), IMSPeopleSelectionActivity.class), 1001);
    }
}
