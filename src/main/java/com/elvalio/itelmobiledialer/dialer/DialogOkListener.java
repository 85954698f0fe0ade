/*
 * Reads the operator code from the dialog's field, saves it in the splash screen's preferences,
 * then asks the service to start again.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK on the operator code dialog: stores the typed code and asks the service to provision again
 * with it.
 */
final class DialogOkListener
    implements DialogInterface.OnClickListener
{

    DialogOkListener(SplashScreen splashscreen, EditText edittext)
    {
        super();
        splash = splashscreen;
        field = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Trimmed, so surrounding spaces never reach the stored code; an empty field is stored as
        // an empty code.
        String code = field.getText().toString().trim();
        // commit writes synchronously, so the code is already saved when the restart broadcast
        // goes out on the next line.
        splash.preferences.edit().putString("op_code", code).commit();
        splash.sendRestartBroadcast();
    }

    final SplashScreen splash;
    final EditText field;
}
