/*
 * Builds and posts chat message notifications through a process-wide singleton. getInstance keeps
 * the application context. attach lets a running DialerService become the context used for contact
 * lookup, the intent and the NotificationManager. Each show call names the sender from contacts,
 * builds a pending intent to SendMessageActivity for that number, and posts a notification tagged
 * by the number, so a sender's newer message replaces the older one.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.service.DialerService;

/**
 * Notifies new chat messages: one notification per sender, titled with the contact's name (or the
 * number), showing the text; a tap opens that chat.
 */
public final class Notifier {
    /**
     * Created lazily by getInstance and never cleared, so it lives for the whole process.
     */
    private static Notifier instance;
    private final Context context;
    private DialerService service;

    private Notifier(Context context) {
        // Keeps the application context, so the singleton never holds on to the Activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances. The context passed
     * on later calls is ignored.
     */
    public static synchronized Notifier getInstance(Context context) {
        if (instance == null)
            instance = new Notifier(context);
        return instance;
    }

    /** The running service, whose context the notifications are built from. */
    public void attach(DialerService service) {
        // Set to null to fall back to the application context.
        this.service = service;
    }

    public void show(String from, String msg) {
        Context ctx = service != null ? service : context;
        String name = ContactUtils.getContactName(ctx, from);
        // With no contact for the number, the raw number is used as the title and ticker.
        if (name == null)
            name = from;
        Intent intent = new Intent(ctx, SendMessageActivity.class);
        intent.putExtra("number", from);
        // NEW_TASK is needed because the context may be a service or the application, not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the number's hash as request code keeps a separate PendingIntent per sender.
        // FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, from.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(name)
                .setContentText(msg)
                .setTicker(name + ": " + msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag is the sender and the id is always 1, so each sender has at most one
        // notification.
        manager.notify(from, 1, builder.build());
    }
}
