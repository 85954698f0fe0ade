/*
 * Copies SendMessageActivity's static composeText, as it is at the moment of the tap, to the
 * clipboard as plain text labelled "message", then shows a toast and dismisses the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class CopyClickListener implements View.OnClickListener {
    final MessageOptionsPopup popup;

    CopyClickListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) popup.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("message", SendMessageActivity.composeText));
        Toast.makeText(popup.context, R.string.text_copied_to_clipboard, Toast.LENGTH_SHORT).show();
        popup.dismiss();
    }
}
