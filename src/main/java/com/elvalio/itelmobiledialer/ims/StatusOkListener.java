/*
 * The status dialog's OK button copies the typed text into the fragment's statusText first and
 * calls postStatus after, so by then statusText already holds the new text.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

final class StatusOkListener implements DialogInterface.OnClickListener {
    final StatusFragment fragment;
    final EditText input;

    StatusOkListener(StatusFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.statusText.setText(input.getText().toString());
        fragment.postStatus();
    }
}
