/*
 * Sends the message on the keyboard's Send or Done action or on an Enter key press, consuming the
 * event; any other action is left to the field.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ActionListener implements TextView.OnEditorActionListener {
    final SendMessageActivity activity;

    ActionListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The event is null for soft-keyboard actions. Only ACTION_DOWN counts, so one hardware
        // Enter press sends once, not again on key up.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.sendMessage();
            return true;
        }
        return false;
    }
}
