package com.elvalio.itelmobiledialer.dialer;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Replaces the selection in the host's text field with the clipboard text, then dismisses the
 * dialog and shows a toast.
 */
final class PasteTextListener
    implements View.OnClickListener
{

    PasteTextListener(TextEditHost textedithost)
    {
        super();
        host = textedithost;
    }

    @Override
    public final void onClick(View view)
    {
        String s;
        try
        {
            if (Build.VERSION.SDK_INT < 11)
            {
                ClipboardManager clipboardmanager = (ClipboardManager)host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                s = clipboardmanager.getText().toString();
            } else
            {
                android.content.ClipboardManager clipboardmanager1 = (android.content.ClipboardManager)host.activity.getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip = clipboardmanager1.getPrimaryClip();
                // An empty clipboard closes the dialog with no edit and no toast.
                if(clip==null){
                    host.activity.dialog.dismiss();
                    return;
                }
                ClipData.Item item = clip.getItemAt(0);

                s = item.getText().toString();
            }
        }
        catch (Exception exception)
        {
            // On any read error an empty string is pasted, which deletes the selected text.
            exception.printStackTrace();
            s = "";
        }

        // A selection made backwards starts after its end, so the lower of the two comes first.
        int i = Math.min(host.activity.textField.getSelectionStart(), host.activity.textField.getSelectionEnd());
        int j = Math.max(host.activity.textField.getSelectionStart(), host.activity.textField.getSelectionEnd());
        int len = host.activity.textField.getText().length();
        // When the whole text is selected, it is replaced outright and the cursor moves to the
        // end.
        if (j - i == len)
        {
            host.activity.textField.setText(s);
            host.activity.textField.setSelection(host.activity.textField.getText().length());
        } else
        {
            CharSequence substr = host.activity.textField.getText().subSequence(0, len);

            StringBuilder builder = new StringBuilder("");

            // Keeps the text before the selection, then the pasted text, then the text after it.
            // Example: "abcdef" with selection 2..4 and "XY" gives "abXYef".
            builder.append(substr, 0, i);
            builder.append(s);
            builder.append(substr, j, len);

            host.activity.textField.setText(builder);

            host.activity.textField.setSelection(i + s.length());
        }
        host.activity.dialog.dismiss();
        Toast.makeText(host.activity.getApplicationContext(), R.string.text_pasted, Toast.LENGTH_SHORT).show();
    }

    final TextEditHost host;

}
