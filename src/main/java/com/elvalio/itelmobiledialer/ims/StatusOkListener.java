package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK in the note dialog: the typed note becomes the status text and is posted with the state.
 */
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
