/*
 * A tap on the popup's forward option raises SendMessageActivity's pending-pick flag, then closes
 * the popup, so the flag is already up before the popup closes.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final MessageOptionsPopup popup;

    ForwardClickListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // SendMessageActivity.onDismiss then picks the contact to forward to
        SendMessageActivity.pickContactPending = true;
        popup.dismiss();
    }
}
