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

/** Runs the app to RootActivity (handleStunProcessed stands for the switch); keeps what tabs ask the service. */
@RunWith(RobolectricTestRunner.class)
public abstract class Tabs {
	public final AppHost host = new AppHost();
	public final DialerService service;
	public final RootActivity root;
	public final List<Intent> toService = new ArrayList<>();

	public Tabs() {
		restart();
		host.launch(SplashScreen.class, null);
		host.step();
		service = host.service(DialerService.class);
		service.handleStunProcessed();
		host.step();
		root = host.find(RootActivity.class);
		LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				toService.add(intent);
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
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
		ChatDatabase.getInstance(host.app).close();
		ChatDatabase.getInstance(host.app).clearAll();
		SIPProvider.registered = false;
	}
}
