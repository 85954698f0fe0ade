package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * The create-group button: opens the people picker for request 1001. The fragment's
 * onActivityResult opens the new group chat with the people picked.
 */
final class CreateGroupClickListener implements View.OnClickListener {
    final ImsHistoryFragment fragment;

    CreateGroupClickListener(ImsHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), IMSPeopleSelectionActivity.class), 1001);
    }
}
