/*
 * Click handler for a copy action: it takes the selected part of the host activity's textField and
 * puts it on the system clipboard. It uses the older text ClipboardManager below API 11 and
 * ClipData from API 11 on. On success it shows a confirmation toast, and it dismisses the host's
 * dialog whether or not anything was copied.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class CopyTextListener implements View.OnClickListener
{
    CopyTextListener(TextEditHost textedithost)
    {
        super();
        host = textedithost;
    }

    @Override
    public final void onClick(View view)
    {
        // A selection made backwards starts after its end, so the lower of the two comes first.
        int start = Math.min(host.activity.textField.getSelectionStart(), host.activity.textField.getSelectionEnd());
        int end = Math.max(host.activity.textField.getSelectionStart(), host.activity.textField.getSelectionEnd());
        // An empty selection, for example a caret at 4 with start and end both 4, copies nothing
        // but still closes the dialog.
        if (end != start)
        {
            String text = host.activity.textField.getText().toString().substring(start, end);
            try
            {
                // Below API 11 ClipData does not exist, so the android.text ClipboardManager is
                // used instead.
                if (Build.VERSION.SDK_INT < 11)
                {
                    ClipboardManager clipboardmanager = (ClipboardManager)host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardmanager.setText(text);
                } else
                {
                    android.content.ClipboardManager clipboardmanager1 = (android.content.ClipboardManager)host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The label describes the clip to the user and is not part of the copied text.
                    ClipData clipdata = ClipData.newPlainText("Copied Text", text);
                    clipboardmanager1.setPrimaryClip(clipdata);
                }
                Toast.makeText(host.activity.getApplicationContext(), R.string.text_copied_to_clipboard, Toast.LENGTH_SHORT).show();
            }
            catch (Exception exception)
            {
                // A failure is only logged, and the toast is skipped because it sits after the
                // clipboard call inside the try.
                exception.printStackTrace();
            }
        }
        host.activity.dialog.dismiss();
    }

    final TextEditHost host;
}
