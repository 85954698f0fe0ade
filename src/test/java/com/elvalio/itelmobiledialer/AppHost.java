package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the phone's part for a run under Robolectric: builds the activities and services that the
 * app starts, hands the texts it sends on to the operator's switch, idles the main looper, stops what
 * the app stops. The app's own code runs unchanged.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** What the app started that the phone's own apps show (a call, contacts, …). */
    public final List<Intent> phoneScreens = new ArrayList<>();

    public AppHost() {
        // a new process: the chat store is this app's, not one that a load still running from the
        // test before opened again (on that test's app and files) after its service had closed it
        ChatDatabase.getInstance(app).clearAll();
        ChatDatabase.getInstance(app);
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Runs the host for about the given time, or until the condition holds. */
    public boolean runUntil(long ms, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
            if (done != null && done.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        } while (System.currentTimeMillis() < end);
        step();
        return done != null && done.getAsBoolean();
    }

    public void run(long ms) { runUntil(ms, null); }

    /** One turn of the host: what was posted to the main thread runs, what was started is built. */
    @SuppressWarnings("unchecked")
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(load(name, Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                phoneScreens.add(intent);
                continue;
            }
            launch(load(intent.getComponent().getClassName(), Activity.class), intent);
        }
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
        if (text != null) { // the phone's SMS network: from the phone's line to the operator's switch
            sms.clearLastSentTextMessageParams();
            byte[] data = ("SMS " + text.getDestinationAddress() + " SIP/2.0\r\nCSeq: 1 SMS\r\nFrom: " + ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number()
                    + "\r\n\r\n" + text.getText() + "\r\n").getBytes(StandardCharsets.UTF_8);
            String[] to = app.getSharedPreferences("MobileDialer", 0).getString("provisioning_address", app.getString(R.string.provisioning_address)).split(":");
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(to[0], Integer.parseInt(to[1]))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ServiceController<? extends Service> controller : new ArrayList<>(services.values())) {
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                services.values().remove(controller);
                controller.destroy();
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                activities.remove(controller);
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends what the app started: its services are destroyed, its screens closed. */
    public void close() {
        for (ServiceController<? extends Service> controller : services.values())
            controller.destroy();
        for (ActivityController<? extends Activity> controller : activities)
            controller.pause().stop().destroy();
        services.clear();
        activities.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public <T extends Activity> T find(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--)
            if (cls.isInstance(activities.get(i).get())) return cls.cast(activities.get(i).get());
        return null;
    }

    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        return controller == null ? null : cls.cast(controller.get());
    }

    /** Writes what the given activity shows to a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> load(String name, Class<T> base) {
        try {
            return (Class<? extends T>) Class.forName(name).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
