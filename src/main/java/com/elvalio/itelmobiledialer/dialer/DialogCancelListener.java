/*
 * Cancelling the operator-code dialog finishes the splash screen it belongs to.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * The operator code dialog was cancelled: without a code the app cannot go on, so the splash ends.
 */
final class DialogCancelListener
    implements DialogInterface.OnCancelListener
{

    DialogCancelListener(SplashScreen splashscreen)
    {
        super();
        splash = splashscreen;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        splash.finish();
    }

    /**
     * The splash screen that owns the dialog.
     */
    final SplashScreen splash;
}
