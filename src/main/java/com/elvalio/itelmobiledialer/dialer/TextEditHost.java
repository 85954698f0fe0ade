package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * A long press on the dialpad's number opens the copy and paste dialog, with the whole number
 * selected, so copy takes all of it and paste replaces it.
 */
final class TextEditHost
    implements View.OnLongClickListener
{

    TextEditHost(ITelMobileDialerGUI itelmobiledialergui)
    {
        super();
        activity = itelmobiledialergui;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        activity.textField.selectAll();
        if (activity.dialog != null)
            activity.dialog.dismiss();
        activity.dialog = new Dialog(activity);
        activity.dialog.setTitle(R.string.edit_number);
        activity.dialog.setContentView(R.layout.text_edit_dialog);
        activity.dialog.findViewById(R.id.copy_text).setOnClickListener(new CopyTextListener(this));
        activity.dialog.findViewById(R.id.paste_text).setOnClickListener(new PasteTextListener(this));
        activity.dialog.show();
        return true;
    }

    final ITelMobileDialerGUI activity;
}
