/*
 * Toggles the include options, then opens the people picker under request 1001. The exclude extra
 * holds the numbers already in the chat, the group's selection or the single peer, so they cannot
 * be picked again.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

final class AddPeopleClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    AddPeopleClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleIncludeOptions();
        Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
        if (SendMessageActivity.isGroup) {
            intent.putExtra("exclude", activity.selectedNumbers);
        } else {
            intent.putExtra("exclude", new String[] { SendMessageActivity.peerNumber });
        }
        activity.startActivityForResult(intent, 1001);
    }
}
