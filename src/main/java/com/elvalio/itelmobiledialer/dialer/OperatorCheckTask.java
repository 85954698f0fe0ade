/*
 * Runs the splash screen's dialog task only while the splash is still alive; a finishing splash
 * gets no dialog.
 */
package com.elvalio.itelmobiledialer.dialer;

/**
 * The service does not know the operator (no code, or one the switch rejects): unless the splash
 * is going away, it asks for an operator code.
 */
final class OperatorCheckTask
    implements Runnable
{

    OperatorCheckTask(SplashScreen splashscreen)
    {
        super();
        splash = splashscreen;
    }

    @Override
    public final void run()
    {
        if (!splash.isFinishing())
            splash.dialogTask.run();
    }

    final SplashScreen splash;
}
