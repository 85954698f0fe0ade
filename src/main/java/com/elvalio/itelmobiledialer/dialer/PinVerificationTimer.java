/*
 * Countdown of 20 seconds that ticks every 2 seconds while a signup PIN is being verified. Each
 * tick asks the service for pin verification while the activity's signupInProgress flag is set.
 * Once that flag is cleared, the timer cancels itself and, if signup did not complete, shows an
 * invalid-password toast, resets the PIN entry and closes the wait dialog. onFinish applies the
 * same failure handling when time runs out.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class PinVerificationTimer extends CountDownTimer
{

    PinVerificationTimer(SignupPinHandler signuppinhandler)
    {
        // 20000 ms in total at 2000 ms intervals gives about ten verification requests before
        // onFinish.
        super(20000L, 2000L);
        owner = signuppinhandler;
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
        if (owner.activity.signupInProgress)
        {
            SignupActivity.sendServiceRequest(owner.activity, "requesttype", "pinverification");
            Log.d("Signup", "Sending intent mesage to Service for pinverification");
        } else
        {
            owner.activity.pinTimer.cancel();
            // A completed signup, as set by the success broadcast, stops the timer quietly with no
            // failure toast.
            if (!owner.activity.signupComplete)
            {
                Toast.makeText(owner.activity, R.string.invalid_password, Toast.LENGTH_LONG).show();
                SignupActivity.resetPinEntry(owner.activity);
                SignupActivity.dismissWaitDialog(owner.activity);
                owner.activity.signupComplete = false;
            }
        }
    }

    @Override
    public final void onFinish()
    {
        if (!owner.activity.signupComplete)
        {
            Toast.makeText(owner.activity, R.string.invalid_password, Toast.LENGTH_LONG).show();
            SignupActivity.resetPinEntry(owner.activity);
            SignupActivity.dismissWaitDialog(owner.activity);
            owner.activity.signupComplete = false;
        }
    }

    final SignupPinHandler owner;
}
