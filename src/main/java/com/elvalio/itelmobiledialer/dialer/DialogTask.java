/*
 * Reopens the splash screen's dialog 100 from scratch each time it runs.
 */
package com.elvalio.itelmobiledialer.dialer;

/**
 * Shows the operator code dialog (100), built afresh so its field starts empty.
 */
final class DialogTask
    implements Runnable
{

    DialogTask(SplashScreen splashscreen)
    {
        super();
        splash = splashscreen;
    }

    @Override
    public final void run()
    {
        // Dropping the cached dialog first makes onCreateDialog build a new one instead of showing
        // the old one with its typed text.
        splash.removeDialog(100);
        splash.showDialog(100);
    }

    final SplashScreen splash;
}
