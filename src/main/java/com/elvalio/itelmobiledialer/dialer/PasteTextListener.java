/*
 * Click handler for a paste action: it reads plain text from the clipboard, using the older API
 * below 11 and the primary clip from 11 on. It puts that text in place of the current selection in
 * the host activity's textField, or at the caret when nothing is selected, and moves the caret to
 * the end of the pasted text. It then dismisses the host's dialog and shows a toast.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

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
        String text;
        try
        {
            if (Build.VERSION.SDK_INT < 11)
            {
                ClipboardManager clipboardmanager = (ClipboardManager)host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                text = clipboardmanager.getText().toString();
            } else
            {
                android.content.ClipboardManager clipboardmanager1 = (android.content.ClipboardManager)host.activity.getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip = clipboardmanager1.getPrimaryClip();
                // With no primary clip, the dialog closes and the field is left unchanged, with no
                // toast.
                if(clip==null){
                    host.activity.dialog.dismiss();
                    return;
                }
                // Only the first item of the clip is used.
                ClipData.Item item = clip.getItemAt(0);

                text = item.getText().toString();
            }
        }
        catch (Exception exception)
        {
            // Any failure while reading the clipboard, such as an item with no text, falls back to
            // an empty string, so the paste just deletes the selection.
            exception.printStackTrace();
            text = "";
        }

        // A selection made backwards starts after its end, so the lower of the two comes first.
        int start = Math.min(host.activity.textField.getSelectionStart(), host.activity.textField.getSelectionEnd());
        int end = Math.max(host.activity.textField.getSelectionStart(), host.activity.textField.getSelectionEnd());
        int len = host.activity.textField.getText().length();
        // When the selection covers the whole text, including an empty field where 0 - 0 equals
        // length 0, the field is replaced outright and the caret goes to its end.
        if (end - start == len)
        {
            host.activity.textField.setText(text);
            host.activity.textField.setSelection(host.activity.textField.getText().length());
        } else
        {
            // Otherwise the text is rebuilt as prefix, pasted text and suffix. Example: 'hello
            // world' with 6 to 11 selected and 'there' pasted gives 'hello ' + 'there' + '' =
            // 'hello there', with the caret at 6 + 5 = 11.
            CharSequence substr = host.activity.textField.getText().subSequence(0, len);

            StringBuilder builder = new StringBuilder("");

            builder.append(substr, 0, start);
            builder.append(text);
            builder.append(substr, end, len);

            host.activity.textField.setText(builder);

            host.activity.textField.setSelection(start + text.length());
        }
        host.activity.dialog.dismiss();
        Toast.makeText(host.activity.getApplicationContext(), R.string.text_pasted, Toast.LENGTH_SHORT).show();
    }

    final TextEditHost host;

}
