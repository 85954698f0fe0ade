package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Forwards the chosen message: closing the popup lets SendMessageActivity.onDismiss open the
 * contact picker; the picked contact's chat then opens with the text (composeText) in its box.
 */
final class ForwardClickListener implements View.OnClickListener {
    final MessageOptionsPopup popup;

    ForwardClickListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        SendMessageActivity.pickContactPending = true;
        popup.dismiss();
    }
}
