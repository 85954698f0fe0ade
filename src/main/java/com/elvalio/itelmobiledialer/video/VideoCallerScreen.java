/*
 * Base Activity for the ringing video call screens. onCreate shows the subclass's layout over the
 * lock screen, fills in the number and contact name from the "number" extra, and registers
 * VideoCallerReceiver for the dialer's local broadcasts until onDestroy. Subclasses answer buttons
 * by sending messages to the service with sendDialerBroadcast and move on with openCallFrame,
 * which passes the call's extras to VideoCallFrameActivity and closes this screen.
 */
package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * What the incoming and outgoing video call screens share: the other side's name and number
 * (extra number), the call's status from the service (VideoCallerReceiver), and the hand-over to
 * VideoCallFrameActivity once the call is up.
 */
abstract class VideoCallerScreen extends Activity {

	/**
	 * The layout resource is fixed by each subclass's constructor.
	 */
	private final int layout;
	String number;
	TextView statusText;
	/**
	 * One receiver per screen, holding this screen. It is registered and unregistered with the
	 * same instance.
	 */
	private final BroadcastReceiver receiver = new VideoCallerReceiver(this);

	VideoCallerScreen(int layout) {
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// These flags let a call ring and be answered on a locked, dark phone and keep the screen
		// on while it rings.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		number = getIntent().getStringExtra("number");
		((TextView) findViewById(R.id.numtview)).setText(number);
		// Without a contact the name shows the "unknown" string, and the number field still shows
		// the raw number.
		String name = ContactUtils.getContactName(this, number);
		((TextView) findViewById(R.id.nametview)).setText(name != null ? name : getString(R.string.unknown));
		statusText = (TextView) findViewById(R.id.statustview);
		// It is a local broadcast, so only this app's components reach this receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in onCreate. Without it a finished screen
		// could still react to call events.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	final void sendDialerBroadcast(String extra, String message) {
		Intent intent = new Intent(VideoCallFrameActivity.dialerBroadcast);
		intent.putExtra(extra, message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	// the call is up with the given codec (264, 263 or 2631998): the video call screen takes over
	final void openCallFrame(String codecType) {
		Intent intent = new Intent(this, VideoCallFrameActivity.class);
		// from_dialer is copied as received, which may be null.
		intent.putExtra("from_dialer", getIntent().getStringExtra("from_dialer"));
		intent.putExtra("number", number);
		intent.putExtra("codec_type", codecType);
		startActivity(intent);
		// Finishing means Back from the call screen does not return to the ringing screen.
		finish();
	}

	public abstract void onClick(View view);
}
