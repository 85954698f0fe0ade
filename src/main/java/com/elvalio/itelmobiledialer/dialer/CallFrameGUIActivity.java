/*
 * Drives the in-call screen of a VoIP dialer: it shows the caller's number, name and photo, the
 * accept/decline or end-call buttons, the mute/speaker/bluetooth/sound toggles, a DTMF pad, two
 * gain bars and a link quality readout. The activity does not handle the call itself. Each user
 * action becomes a local broadcast with action "com.elvalio.itelmobiledialer.dialerguiintent" and
 * a "from_call" or "send_dtmf" extra, and news from the dialer arrives through a receiver
 * registered for "com.elvalio.dialer.broadcastfromdialer". onCreate resets the shared static call
 * state, takes a wake lock and a wifi lock, and registers for the proximity sensor. onDestroy
 * undoes all of this and broadcasts a stop message for each toggle still checked. The listener
 * objects are built with this activity and can reach its package-private fields and methods.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.media.AudioState;
import com.elvalio.itelmobiledialer.media.CallMediaState;
import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppVisibility;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.DtmfToneGenerator;

@SuppressLint("NewApi")
public class CallFrameGUIActivity extends Activity implements SensorEventListener {
	/**
	 * Tag used for the log, the wake lock and the wifi lock.
	 */
	private static final String MODULE_TAG = "MobileDialer";
	/**
	 * Static and volatile, so other classes and threads can read the last speaker request;
	 * setSpeaker writes it and onCreate clears it for each new screen.
	 */
	public static volatile boolean speakerOn = false;
	private ToggleButton soundButton,muteButton,speakerButton;
	ToggleButton bluetoothButton;
	private LinearLayout muteButtonBack,bluetoothButtonBack,speakerButtonBack,soundButtonBack;
	private TextView numberText,enterNumberText,nameText;
	TextView statusText,timerText;
	private LinearLayout endCallButtonSpace,acceptDeclineButtonSpace;
	private ImageView contactImage,soundControlButton;
	ImageView dialpadHandle;
	private ViewGroup soundControlPanel;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;
	private MultiDirectionSlidingDrawer dialpadDrawer;
	DtmfToneGenerator dtmfToneGenerator;
	private int dtmfMode=1;
	int timerTicks;
	int audioMode;
	private Handler handler; 
	TextView linkQualityText;
	LinearLayout qualityBar;
	private final boolean bluetoothSupported;
	BluetoothAdapter bluetoothAdapter=null;
	BluetoothHeadset bluetoothHeadset;
	ImageView linkQualityImage;
	private BluetoothProfile.ServiceListener profileListener;
	private SeekBar inControlBar,outControlBar;
	/**
	 * Volume stream that was active before onCreate switched to the ring or voice stream;
	 * onDestroy restores it.
	 */
	private int savedVolumeStream;
	/**
	 * Read once in the next onResume and cleared there, so a request acts on one resume only.
	 */
	boolean bluetoothRequested=false;
	int pendingCount=0;
	private BluetoothDevice bluetoothDevice=null;
	private boolean soundControlVisible = false;
	/**
	 * Resource names of the label now highlighted on each gain bar; both start at level 1 so
	 * resetSeekLabel always has a name to look up.
	 */
	String inControlId="in_control_1",
		outControlId="out_control_1";
	int pendingStep=0;
	private final int maxStep=5;
	public CallFrameGUIActivity()
	    {
	        bluetoothSupported=false;
	    }

	// restores the default colour of the label last selected on the given gain bar
	void resetSeekLabel(SeekBar seekBar) {
		// Any bar other than the in-gain bar counts as the out-gain bar.
		String labelId;
		if (seekBar.getId() == R.id.in_control) {
			labelId = inControlId;
		} else {
			labelId = outControlId;
		}
		// The name is turned into a view id at runtime, so it must match a TextView id in the
		// callframe layout.
		if (labelId != null) {
			((TextView) findViewById(getResources().getIdentifier(labelId, "id", getPackageName())))
					.setTextColor(Color.WHITE);
		}
	}

	// highlights the label of the chosen level on the given gain bar
	void highlightSeekLabel(SeekBar seekBar, int level) {
		String labelId;
		if (seekBar.getId() == R.id.in_control) {
			// For example, level 3 on the in bar gives "in_control_3", which is stored so the next
			// resetSeekLabel whitens it; call resetSeekLabel before this, or the old label stays
			// green.
			labelId = "in_control_" + level;
			inControlId = labelId;
		} else {
			labelId = "out_control_" + level;
			outControlId = labelId;
		}
		((TextView) findViewById(getResources().getIdentifier(labelId, "id", getPackageName())))
				.setTextColor(Color.GREEN);
	}

	int resetPendingStep() {
		// Clears the pending step counter and returns its new value, 0.
		pendingStep = 0;
		return 0;
	}

	boolean markBluetoothRequested() {
		// Sets the flag that onResume uses to finish a bluetooth request; returns true.
		bluetoothRequested = true;
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These statics outlive earlier instances, so each new call screen starts from speaker off
		// and media/audio state 0.
		speakerOn = false;
		pendingStep=0;
		CallMediaState.state=0;
		AudioState.state=0;
		// Must be saved before setVolumeControlStream is called below, or onDestroy would restore
		// the call stream.
		savedVolumeStream=this.getVolumeControlStream();
		setContentView(R.layout.callframe);
		// Created on the UI thread, so sensor callbacks and the delayed hide task posted to it
		// also run there.
		handler=new Handler();
		qualityBar=(LinearLayout)findViewById(R.id.quality_bar);
		qualityBar.setVisibility(View.INVISIBLE);
		linkQualityText=(TextView)findViewById(R.id.link_quality);
		linkQualityImage=(ImageView)findViewById(R.id.link_quality_image);
		soundControlButton=(ImageView)findViewById(R.id.sound_control_button);
		soundControlPanel=(LinearLayout)findViewById(R.id.sound_control_panel);
		dialpadDrawer=(MultiDirectionSlidingDrawer)this.findViewById(R.id.dialpad_drawer);
		dialpadHandle=(ImageView)this.findViewById(R.id.handle);
		// Each listener receives this activity so it can act on the screen's views and methods.
		dialpadDrawer.setOnDrawerOpenListener(new DtmfPadCloseListener(this));
		dialpadDrawer.setOnDrawerCloseListener(new DialpadDrawerCloseListener(this));
		endCallButtonSpace=(LinearLayout)this.findViewById(R.id.endcall_button_space);
		acceptDeclineButtonSpace=(LinearLayout)this.findViewById(R.id.accept_decline_button_space);


		statusText=(TextView)this.findViewById(R.id.statustview);
		timerText=(TextView)this.findViewById(R.id.timertview);

		numberText=(TextView)this.findViewById(R.id.numtview);

		nameText=(TextView)this.findViewById(R.id.nametview);
		enterNumberText=(TextView)this.findViewById(R.id.enternumber);
		contactImage=(ImageView)this.findViewById(R.id.contact_image);

		muteButton=(ToggleButton)this.findViewById(R.id.mute_button);
		muteButton.setOnCheckedChangeListener(new MuteCheckedListener(this));
		bluetoothButton=(ToggleButton)this.findViewById(R.id.bluetooth_button);
		bluetoothButton.setOnCheckedChangeListener(new BluetoothCheckedListener(this));
		speakerButton=(ToggleButton)this.findViewById(R.id.speaker_button);
		speakerButton.setOnCheckedChangeListener(new SpeakerCheckedListener(this));
		soundButton=(ToggleButton)this.findViewById(R.id.sound_button);
		soundButton.setOnCheckedChangeListener(new SoundCheckedListener(this));

		muteButtonBack=(LinearLayout)this.findViewById(R.id.mute_button_back);
		bluetoothButtonBack=(LinearLayout)this.findViewById(R.id.bluetooth_button_back);
		speakerButtonBack=(LinearLayout)this.findViewById(R.id.speaker_button_back);
		soundButtonBack=(LinearLayout)this.findViewById(R.id.sound_button_back);
		inControlBar=(SeekBar)this.findViewById(R.id.in_control);
		inControlBar.setOnSeekBarChangeListener(new InControlSeekListener(this));
		outControlBar=(SeekBar)this.findViewById(R.id.out_control);
		outControlBar.setOnSeekBarChangeListener(new OutControlSeekListener(this));
		linkQualityText.setVisibility(View.GONE);
		linkQualityImage.setVisibility(View.GONE);
		// Below API 9 only mute and sound are shown; on 9 and 10, mute and bluetooth; from 11 on,
		// mute, speaker and bluetooth, with sound hidden.
		if (Build.VERSION.SDK_INT < 9) {
			muteButtonBack.setVisibility(View.VISIBLE);
			soundButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.GONE);
			bluetoothButtonBack.setVisibility(View.GONE);
			
			muteButton.setVisibility(View.VISIBLE);
			soundButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.GONE);
			bluetoothButton.setVisibility(View.GONE);
		}
		else if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT < 11) {
			muteButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.GONE);
			bluetoothButton.setVisibility(View.VISIBLE);
			soundButton.setVisibility(View.GONE);

			muteButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.GONE);
			bluetoothButtonBack.setVisibility(View.VISIBLE);
			soundButtonBack.setVisibility(View.GONE);
		} else {
			muteButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.VISIBLE);
			bluetoothButton.setVisibility(View.VISIBLE);
			soundButton.setVisibility(View.GONE);

			muteButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.VISIBLE);
			bluetoothButtonBack.setVisibility(View.VISIBLE);
			soundButtonBack.setVisibility(View.GONE);
		}
		dtmfToneGenerator = new DtmfToneGenerator();

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Accept/decline is the default layout; the "outgoing" branch below swaps it for the
		// end-call button.
		acceptDeclineButtonSpace.setVisibility(View.VISIBLE);
		endCallButtonSpace.setVisibility(View.GONE);


		LocalBroadcastManager
				.getInstance(this)
				.registerReceiver(broadcastReceiver,
						new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));

		// Only "incoming" and "outgoing" are handled. A missing or other value leaves the default
		// buttons and the status text as the layout sets it.
		String fromDialer = getIntent().getStringExtra("from_dialer");
		if (fromDialer != null) {
			if (fromDialer.compareTo("incoming") == 0) {
				statusText.setText(this.getString(R.string.incoming_call));
				// While ringing, the volume keys adjust the ringer instead of the call volume.
				CallFrameGUIActivity.this.setVolumeControlStream(AudioManager.STREAM_RING);
				this.findViewById(R.id.endcall_button_space).setVisibility(
						View.INVISIBLE);
				this.findViewById(R.id.accept_decline_button_space)
						.setVisibility(View.VISIBLE);
			} else if (fromDialer.compareTo("outgoing") == 0) {
				// the 180 may have come before this screen was listening
				statusText.setText(this.getString(SIPProvider.phoneState == CallState.PROGRESSING ? R.string.call_progressing : R.string.calling));
				// Switches to the voice stream and shows only the end-call button.
				showOutgoingUi();
			}
		}

		// The number is shown as given; when no contact matches it, the name falls back to the
		// "unknown" string.
		String phoneNumber = getIntent().getStringExtra("number");
		numberText.setText(phoneNumber);

		String contactName = ContactUtils.getContactName(this, phoneNumber);
		if (contactName == null)
			contactName = this.getString(R.string.unknown);

		nameText.setText(contactName);
		// Tries a decoded photo first, then a photo URI; if both fail, the layout's default image
		// stays.
		Bitmap photo = ContactUtils.getContactPhoto(this, phoneNumber);
		if(photo==null){
			Uri uri = ContactUtils.getContactPhotoUri(this, phoneNumber);
			if(uri!=null)
				contactImage.setImageURI(uri);
		}
		else
			contactImage.setImageBitmap(photo);

		// wake the screen for the call
		PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// If creation throws, wakeLock stays null, and both the acquire below and the release in
		// onDestroy check for that.
		try {
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					MODULE_TAG);
		} catch (Exception ignored) {
		}

		sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		// Set when the call was already answered from a dialog, so the accept broadcast goes out
		// at once, before the sensor and locks are set up.
		boolean answer=this.getIntent().getBooleanExtra("fromDialogue", false);
		if(answer)
			acceptCall();
		// Passing the handler delivers proximity events on the UI thread, where onSensorChanged
		// changes views.
		sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
		
		if (wakeLock != null)
			wakeLock.acquire();
		
		// Together these flags let the screen show over the keyguard, wake the display and keep it
		// on for the whole call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// A failed wifi lock is only logged; the screen still opens, and onDestroy skips the
		// release when the lock is null.
		try{
			WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, MODULE_TAG);
			wifiLock.acquire();
		}
		catch(Exception e){
			Log.e(MODULE_TAG, "WifiLock: ", e);
		}
	}

	public void onClick(View clickedView) {
		// Each dial key sends its digit, adds it to the typed-digit text and plays a local tone;
		// the tone generator gets 10 for star and 11 for hash, and the digit itself otherwise.
		switch (clickedView.getId()) {
			case R.id.endcall_button: {
				rejectCall();
			} break;

			case R.id.accept_button: {
				acceptCall();
			} break;

			case R.id.decline_button: {
				rejectCall();
			} break;

			// The close button and the gain icon share one toggle, so either one flips the panel
			// and the icon between the on and off states.
			case R.id.close_button:
			case R.id.sound_control_button: {
				if (!soundControlVisible) {
					soundControlButton.setImageResource(R.drawable.gain_on);
					soundControlPanel.setVisibility(View.VISIBLE);
				} else {
					soundControlButton.setImageResource(R.drawable.gain_off);
					soundControlPanel.setVisibility(View.GONE);
				}
				soundControlVisible = !soundControlVisible;
			} break;

			case R.id.cp_one: {
				sendDialerBroadcast("send_dtmf", "1");
				enterNumberText.setText(enterNumberText.getText().toString() + "1");
				dtmfToneGenerator.play(1);
			} break;

			case R.id.cp_two: {
				sendDialerBroadcast("send_dtmf", "2");
				enterNumberText.setText(enterNumberText.getText().toString() + "2");
				dtmfToneGenerator.play(2);
			} break;

			case R.id.cp_three: {
				sendDialerBroadcast("send_dtmf", "3");
				enterNumberText.setText(enterNumberText.getText().toString() + "3");
				dtmfToneGenerator.play(3);
			} break;

			case R.id.cp_four: {
				sendDialerBroadcast("send_dtmf", "4");
				enterNumberText.setText(enterNumberText.getText().toString() + "4");
				dtmfToneGenerator.play(4);
			} break;

			case R.id.cp_five: {
				sendDialerBroadcast("send_dtmf", "5");
				enterNumberText.setText(enterNumberText.getText().toString() + "5");
				dtmfToneGenerator.play(5);
			} break;

			case R.id.cp_six: {
				sendDialerBroadcast("send_dtmf", "6");
				enterNumberText.setText(enterNumberText.getText().toString() + "6");
				dtmfToneGenerator.play(6);
			} break;

			case R.id.cp_seven: {
				sendDialerBroadcast("send_dtmf", "7");
				enterNumberText.setText(enterNumberText.getText().toString() + "7");
				dtmfToneGenerator.play(7);
			} break;

			case R.id.cp_eight: {
				sendDialerBroadcast("send_dtmf", "8");
				enterNumberText.setText(enterNumberText.getText().toString() + "8");
				dtmfToneGenerator.play(8);
			} break;

			case R.id.cp_nine: {
				sendDialerBroadcast("send_dtmf", "9");
				enterNumberText.setText(enterNumberText.getText().toString() + "9");
				dtmfToneGenerator.play(9);
			} break;

			case R.id.cp_star: {
				sendDialerBroadcast("send_dtmf", "*");
				enterNumberText.setText(enterNumberText.getText().toString() + "*");
				dtmfToneGenerator.play(10);
			} break;

			case R.id.cp_zero: {
				sendDialerBroadcast("send_dtmf", "0");
				enterNumberText.setText(enterNumberText.getText().toString() + "0");
				dtmfToneGenerator.play(0);
			} break;

			case R.id.cp_hash: {
				sendDialerBroadcast("send_dtmf", "#");
				enterNumberText.setText(enterNumberText.getText().toString() + "#");
				dtmfToneGenerator.play(11);
			} break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppVisibility.setForeground();
		// When SIPProvider reports READY on resume, the screen closes instead of refreshing its
		// state.
		if (SIPProvider.phoneState == CallState.READY) {
			finish();
		} else {
			// After a bluetooth request, with the adapter on and API 11 or later, the headset
			// proxy is requested. If the adapter is still off, the toggle is unchecked. On API 9
			// and 10 with the adapter on, nothing happens here.
			if(bluetoothRequested && Build.VERSION.SDK_INT>=11 && bluetoothAdapter.isEnabled()){
				profileListener = new BluetoothProfileListener(this);
				bluetoothAdapter.getProfileProxy(this, profileListener,BluetoothProfile.HEADSET);
			}
			else if(bluetoothRequested && !bluetoothAdapter.isEnabled()){
				bluetoothButton.setChecked(false);
			}
			bluetoothRequested=false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Restores the stream saved in onCreate so later volume keys act as they did before the
		// call.
		this.setVolumeControlStream(savedVolumeStream);
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		// Toggles still checked at teardown get a stop message, so speaker, mute and bluetooth are
		// not left active after the screen goes.
		if (speakerButton.isChecked())
			sendDialerBroadcast("from_call", "stop_speaker");
		if (muteButton.isChecked())
			sendDialerBroadcast("from_call", "stop_mute");
		if (bluetoothButton.isChecked())
			sendDialerBroadcast("from_call", "stop_bluetooth");

		sensorManager.unregisterListener(this);
		
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		
		if (wifiLock != null && wifiLock.isHeld())
			wifiLock.release();
		
		super.onDestroy();
	}

	final void hideQualityBar()
	{
		qualityBar.setVisibility(View.INVISIBLE);
		// Hiding takes two steps: INVISIBLE keeps the bar's space for 200 ms, then
		// HideQualityBarTask sets GONE and removes it from the layout.
		handler.postDelayed(new HideQualityBarTask(), 200);
	}
	final void sendDialerBroadcast(String extra, String message)
	{
		// Every command uses this one action; the extra key tells the kind ("from_call" or
		// "send_dtmf") and its value holds the command or digit.
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(extra, message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		char pressedKey;
		// getNumber maps the key code to the digit character this keyboard prints for it.
		KeyCharacterMap kMap=KeyCharacterMap.load(event.getDeviceId());

		pressedKey=kMap.getNumber(keyCode);

		// dial pad keys are consumed, call and end call keys answer or hang up
		if((pressedKey<'0' || pressedKey>'9') && pressedKey!='#' && pressedKey!='*' && keyCode!=KeyEvent.KEYCODE_DEL){
			if(keyCode==KeyEvent.KEYCODE_CALL)
			{
				acceptCall();
			}
			else
			{
				if(keyCode!=KeyEvent.KEYCODE_ENDCALL)
					return false;
				rejectCall();
			}
		}
		return true;
	}
	private void acceptCall()
	{
		// Only asks the dialer to answer; the button layout here is left unchanged.
		sendDialerBroadcast("from_call", "accept");
	}
	private void rejectCall()
	{
		sendDialerBroadcast("from_call", "reject");
		// Rejecting also starts the two-step hide of the quality bar.
		hideQualityBar();
	}

	final void showOutgoingUi()
	{
		// From here on the volume keys change the in-call voice volume.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		this.findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Window window = this.getWindow();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		ViewGroup extractedContent = (ViewGroup)window.getDecorView().findViewById(android.R.id.content);
		View content = extractedContent.getChildAt(0);	

		// A reading of 0 means an object is near, as when the phone is at the ear: the content is
		// hidden and the window goes fullscreen. Any positive reading shows the content again.
		if(event.values[0] > 0) {
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			content.setVisibility(View.VISIBLE);
		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;			
			content.setVisibility(View.INVISIBLE);
		}

		// params is changed in place, but the window only applies the new flags once it is set
		// back.
		window.setAttributes(params);
	}
	/**
	 * Posted by hideQualityBar to finish the hide after the delay.
	 */
	private class HideQualityBarTask implements Runnable {
		public void run() {
			qualityBar.setVisibility(View.GONE);
		}		
	}

	final void setBluetoothEnabled(boolean btEnabled)
	{
		// If the adapter is off, the system enable dialog opens with request code 100 and the flow
		// resumes in onActivityResult. Below API 11 bluetooth audio starts directly. Otherwise
		// HeadsetProfileListener receives the headset proxy.
		if(btEnabled){
			if(!bluetoothAdapter.isEnabled()){
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 100);
			}
			else if(Build.VERSION.SDK_INT<11){
				Toast.makeText(this, this.getString(R.string.bluetooth_on), Toast.LENGTH_LONG).show();
				sendDialerBroadcast("from_call", "start_bluetooth");
			}
			else{
				profileListener = new HeadsetProfileListener(this);

				// Establish connection to the proxy.
				bluetoothAdapter.getProfileProxy(this, profileListener,BluetoothProfile.HEADSET);
			}
		}
		else{
			Toast.makeText(this, this.getString(R.string.bluetooth_off), Toast.LENGTH_SHORT).show();
			sendDialerBroadcast("from_call", "stop_bluetooth");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 matches the enable request above. On RESULT_OK the retry takes one of the
		// adapter-on branches; any other result unchecks the toggle.
		if (requestCode == 100) {

            if (resultCode == RESULT_OK) {
            	setBluetoothEnabled(true);
            } else {
            	bluetoothButton.setChecked(false);
            }
          } 
	}

	void setMuted(boolean muted)
	{
		if (muted) {
			sendDialerBroadcast("from_call", "start_mute");
		} else {
			sendDialerBroadcast("from_call", "stop_mute");
		}
	}

	void setSpeaker(boolean enabled)
	{
		if (enabled) {
			sendDialerBroadcast("from_call", "start_speaker");
			// speakerOn follows the last request sent, not any reply from the dialer.
			speakerOn = true;
		} else {
			sendDialerBroadcast("from_call", "stop_speaker");
			speakerOn = false;
		}
	}

	void setSoundStopped(boolean stopped)
	{
		if (stopped) {
			sendDialerBroadcast("from_call", "stop_sound");
		} else {
			sendDialerBroadcast("from_call", "start_sound");
		}
	}

	// shows the link quality from the share of missing packets
	void updateLinkQuality()
	{
		// With no received packets the screen reports a network error, and the counters are not
		// reset, so the next update still counts the missing packets seen so far.
		if (CallQualityMonitor.getReceivedPacketCount() == 0) {
			linkQualityText.setText(getString(R.string.quality_network_error));
			linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
		} else {
			// Integer division, traced: 100 missing gives 20 (good), 104 gives 20 (good), 105
			// gives 21 (medium), and 205 gives 41 (poor).
			int missingPercent = CallQualityMonitor.getMissingPacketCount() / 5;
			// Both counters reset after each read, so every update measures only the packets since
			// the last one.
			CallQualityMonitor.resetReceivedPacketCount();
			CallQualityMonitor.resetMissingPacketCount();
			Log.i("tester", "missing % is " + missingPercent);
			if (missingPercent <= 20) {
				linkQualityText.setText(getString(R.string.quality_good));
				linkQualityImage.setBackgroundResource(android.R.drawable.presence_online);
			} else if (missingPercent <= 40) {
				linkQualityText.setText(getString(R.string.quality_medium));
				linkQualityImage.setBackgroundResource(android.R.drawable.presence_away);
			} else {
				linkQualityText.setText(getString(R.string.quality_poor));
				linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
			}
			// The text and icon start GONE in onCreate and show only after the first update with
			// received packets.
			linkQualityText.setVisibility(View.VISIBLE);
			linkQualityImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Created along with the instance so it can hold this activity; onCreate registers it and
	 * onDestroy unregisters it.
	 */
	private BroadcastReceiver broadcastReceiver = new DialerBroadcastReceiver(this);
}
