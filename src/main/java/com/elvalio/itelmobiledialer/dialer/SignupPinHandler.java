/*
 * Runs on the main thread, posted by the verify tap. Each run cancels any running timer before
 * starting a new one, so two verify taps restart the 20 s window rather than running two timers.
 */
package com.elvalio.itelmobiledialer.dialer;

/**
 * A PIN is at hand (SMS, switch or typed, kept as TEMP_PIN): (re)starts the verification, which
 * PinVerificationTimer asks the service for every 2 s for 20 s.
 */
final class SignupPinHandler
    implements Runnable
{

    SignupPinHandler(SignupActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if (activity.pinTimer != null)
            activity.pinTimer.cancel();
        activity.signupInProgress = true;
        activity.signupComplete = false;
        activity.pinTimer = new PinVerificationTimer(this);
        activity.pinTimer.start();
    }

    final SignupActivity activity;
}
