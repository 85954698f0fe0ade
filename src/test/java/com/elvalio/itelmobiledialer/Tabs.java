package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.dialer.*;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.function.BooleanSupplier;

/** Runs the app against the stand-in switch to RootActivity; keeps what tabs ask the service. */
@RunWith(RobolectricTestRunner.class)
public abstract class Tabs {
	public final Phone phone;
	public final AppHost host;
	public final DialerService service;
	public final RootActivity root;
	public final List<Intent> toService = new ArrayList<>();
	private final BroadcastReceiver recorder = new BroadcastReceiver() {
		public void onReceive(Context c, Intent intent) {
			toService.add(intent);
		}
	};

	public Tabs() {
		restart();
		phone = registered();
		host = phone.host;
		service = host.service(DialerService.class);
		root = host.find(RootActivity.class);
		LocalBroadcastManager.getInstance(host.app).registerReceiver(recorder, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
	}

	private static Phone registered() {
		try {
			return new Phone().registered();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	@org.junit.After
	public void close() {
		LocalBroadcastManager.getInstance(host.app).unregisterReceiver(recorder);
		phone.close();
	}

	public <T extends Activity> T open(Class<T> tab) {
		T activity = host.launch(tab, null);
		shadowOf(activity).setParent(root);
		host.step();
		return activity;
	}

	public void until(BooleanSupplier done) {
		org.junit.Assert.assertTrue(host.runUntil(3000, done));
	}

	public static View find(Object in, int id) {
		return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
	}

	public static String text(Object in, int id) {
		return ((TextView) find(in, id)).getText().toString();
	}

	public static void click(Object in, int id) {
		find(in, id).performClick();
	}

	public Intent started() {
		return shadowOf(host.app).getNextStartedActivity();
	}

	/** As the service's restart: the store closes and opens again. */
	public void restart() {
		ChatDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).close();
		ChatDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clearAll();
		SIPProvider.registered = false;
	}
}
