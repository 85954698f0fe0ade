/*
 * Watches the message input and, after each change, shows the send button when there is text, or
 * the file-transfer and sound buttons when the input is empty.
 */
package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class MessageTextWatcher implements TextWatcher {
    final SendMessageActivity activity;

    MessageTextWatcher(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Whitespace counts as empty, so a message of only spaces leaves the send button hidden.
        boolean empty = s.toString().trim().length() == 0;
        activity.sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.button_filetransfer).setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.soundButton.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
