/*
 * On a long press, selects the whole number and builds a fresh dialog in the activity's dialog
 * field, replacing any earlier one. It gives the copy and paste listeners this host and returns
 * true, so the press is consumed.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

/** A long press on the dialpad's number opens the copy and paste dialog, the number selected. */
final class TextEditHost implements View.OnLongClickListener {
    final ITelMobileDialerGUI activity;

    TextEditHost(ITelMobileDialerGUI activity) {
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        activity.textField.selectAll();
        activity.dialog = new Dialog(activity);
        activity.dialog.setTitle(R.string.edit_number);
        activity.dialog.setContentView(R.layout.text_edit_dialog);
        activity.dialog.findViewById(R.id.copy_text).setOnClickListener(new CopyTextListener(this));
        activity.dialog.findViewById(R.id.paste_text).setOnClickListener(new PasteTextListener(this));
        activity.dialog.show();
        return true;
    }
}
