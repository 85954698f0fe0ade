/*
 * Launch activity that, on creation, writes the operator code, username and password settings to
 * the MobileDialer preferences, starts DialerService, shows the splash layout and keeps
 * splashReceiver registered until onDestroy. runOperatorCheck posts an OperatorCheckTask to the
 * shared handler. Dialog id 100 asks for a numeric operator code and reports OK to a
 * DialogOkListener and cancel to a DialogCancelListener. sendRestartBroadcast asks the dialer GUI
 * receiver to restart its SIP provider.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.AppVisibility;

/**
 * Splash screen: stores the account settings, starts the dialer service
 * and listens for "splash_intent" broadcasts.
 */
public class SplashScreen extends Activity
{
    /**
     * Private MobileDialer preferences, assigned in onCreate.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        preferences = this.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);

        // Written with commit, which is synchronous, so the settings are stored before
        // DialerService is started.
        preferences.edit().putString("op_code", "OPERATOR_CODE")
                .putString("username", "8801000000000")
                .putString("password", "PASSWORD")
                .commit();

        startService(new Intent(this, DialerService.class));

        setContentView(R.layout.splash);

        // Registered here and unregistered in onDestroy, which ties the receiver to the activity's
        // lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(splashReceiver, new IntentFilter("splash_intent"));

        // runOperatorCheck posts this task, so it must not be called before onCreate has run.
        operatorCheckTask = new OperatorCheckTask(this);
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(splashReceiver);
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();

        // Marks the app as going to the background when the user leaves, for example by pressing
        // Home.
        AppVisibility.setBackground();
    }

    private OperatorCheckTask operatorCheckTask;

    public final void runOperatorCheck()
    {
        handler.post(operatorCheckTask);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        AlertDialog dialog = null;

        switch (id)
        {
        case 100:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon).setTitle(R.string.operator_code);
            final EditText field = new EditText(this);
            // A numeric keyboard is shown.
            field.setInputType(InputType.TYPE_CLASS_NUMBER);
            field.setHint(R.string.operator_code_hint);
            builder.setPositiveButton(android.R.string.ok, new DialogOkListener(this, field));
            builder.setOnCancelListener(new DialogCancelListener(this));
            dialog = builder.create();
            // The field is attached to the built dialog with 10 pixels of spacing on each side,
            // not through the builder.
            dialog.setView(field, 10, 10, 10, 10);
            break;

        default:
            break;
        }

        return dialog;
    }

    /**
     * synchronized on the activity, so concurrent callers send their broadcasts one at a time.
     */
    final synchronized void sendRestartBroadcast()
    {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("restart_sip_provider", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    DialogTask dialogTask;
    Handler handler;
    BroadcastReceiver splashReceiver;

    {
        // Instance initializer: it runs when the object is constructed, before onCreate, so the
        // handler binds to the constructing thread's looper and splashReceiver exists before
        // onCreate registers it.
        dialogTask = new DialogTask(this);
        handler = new Handler();
        splashReceiver = new SplashReceiver(this);
    }
}
