/*
 * Chooses by the static isGroup flag. A group toggles its options; otherwise
 * SHOW_OR_CREATE_CONTACT is sent with a tel URI built from the peer number by Uri.fromParts, and
 * the contacts app shows the match or offers to add it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

/**
 * The bar with the peer's name opens the peer's contact card, or offers to add the number as a
 * contact; in a group it opens the group's options.
 */
final class ContactInfoClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    ContactInfoClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (SendMessageActivity.isGroup) {
            activity.toggleIncludeOptions();
        } else {
            activity.startActivity(new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.fromParts("tel", SendMessageActivity.peerNumber, null)));
        }
    }
}
