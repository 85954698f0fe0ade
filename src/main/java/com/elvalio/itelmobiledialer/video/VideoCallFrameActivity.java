/*
 * Runs the full-screen video call screen. It lays out the remote player and the local camera
 * preview, attaches surface callbacks that start the camera, the encoder and playback, and passes
 * speaker, mute and reject actions to the dialer as local broadcasts. onCreate fixes the encode
 * size from the bitrate preference, sizes the player from the screen and that size, reads the
 * codec type and number from the launching intent, and registers receivers that onDestroy
 * unregisters. Many fields are static or package-visible, so the helper listener, receiver and
 * callback classes read and change them directly. The call controls hide on a five-second daemon
 * timer, and a tap either shows them again or pushes the hide back.
 */
package com.elvalio.itelmobiledialer.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraManager;
import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.customview.PreviewTouchListener;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.VideoConstants;
import com.elvalio.itelmobiledialer.video.encoding.Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H263Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H264Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H264ParameterSets;
import com.elvalio.itelmobiledialer.video.player.AlternateVideoPlayer;
import com.elvalio.itelmobiledialer.video.player.DefaultVideoPlayer;
import com.elvalio.itelmobiledialer.video.player.RenderingSurface;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;
import com.elvalio.itelmobiledialer.video.playback.H2631998PlaybackController;
import com.elvalio.itelmobiledialer.video.playback.H263PlaybackController;
import com.elvalio.itelmobiledialer.video.playback.H264PlaybackController;
import com.elvalio.itelmobiledialer.video.playback.PlaybackController;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class VideoCallFrameActivity extends Activity implements
		SensorEventListener {

	private String remoteNumber;

	/**
	 * Static, so code without the activity instance, such as the encoding callback, can close the
	 * call screen. Only the kill receiver registered between onCreate and onDestroy hears it, and
	 * the string goes in the killAppExtra extra.
	 */
	static public void sendKillBroadcast(Context context, String killString) {
		Intent killAppIntent = new Intent(kill_activity_action);
		killAppIntent.putExtra(killAppExtra, killString);
		LocalBroadcastManager.getInstance(context).sendBroadcast(killAppIntent);
	}

	/**
	 * Sends no extras. It is heard only by the open-decoder receiver registered in onCreate.
	 */
	static public void sendOpenDecoderBroadcast(Context context) {
		Intent openDecoderIntent = new Intent(open_ffmpeg_decoder_action);
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				openDecoderIntent);
	}

	static final String open_ffmpeg_decoder_action = "open_ffmpeg_decoder";
	static final String killAppExtra = "video_crashed";
	static final String kill_activity_action = "kill_video_activity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("VideoCallFrameActivity", "onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.video_main);
		// Must exist before anything calls postUiUpdate, which posts through this handler.
		mainHandler = new Handler(getMainLooper());

		// Always show even if locked
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Dismiss keyguard
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Turn the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A failure is only logged and the call goes on
		// without the lock. The lock is released only through releaseWifiLock.
		try {
			WifiManager wm = (WifiManager) this.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "MobileDialer");
			wifiLock.acquire();
		} catch (Exception e) {
			Log.e("MobileDialer", "WifiLock: ", e);
		}

		// These are local broadcast receivers, so only broadcasts from inside the app reach them.
		// onDestroy unregisters these same instances.
		android.support.v4.content.LocalBroadcastManager.getInstance(this)
				.registerReceiver(killReceiver,
						new IntentFilter(kill_activity_action));
		android.support.v4.content.LocalBroadcastManager.getInstance(this)
				.registerReceiver(openDecoderReceiver,
						new IntentFilter(open_ffmpeg_decoder_action));

		prefs = getSharedPreferences(MY_PREF_NAME, MODE_PRIVATE);

		// The stored value is an index into the bitrate names and defaults to 2, so it must be a
		// valid index. The names at index 0 and 1 both give 640x480, and any other name gives
		// 320x240.
		int userBitrate = prefs.getInt("video_bitrate", 2);
		bitrateName = VideoConstants.bitrateNames[userBitrate];
		if (bitrateName.equalsIgnoreCase(VideoConstants.bitrateNames[0])) {
			videoWidth = 640;
			videoHeight = 480;
		} else if (bitrateName.equalsIgnoreCase(VideoConstants.bitrateNames[1])) {
			videoWidth = 640;
			videoHeight = 480;
		} else {
			videoWidth = 320;
			videoHeight = 240;

		}

		WindowManager wm = this.getWindowManager();
		// getSize exists from API 13. Older releases fall back to the width and height getters.
		if (android.os.Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;

		} else {
			Display display = wm.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		// 1 == portrait, 2 == landscape
		cameraOrientation = this.getResources().getConfiguration().orientation;

		// Turns the dp sizes in setPreviewLarge and setPreviewSmall into pixels.
		density = this.getResources().getDisplayMetrics().density;

		videoPlayerView = (SurfaceView) findViewById(R.id.videoPlayer);
		cameraPreviewView = (SurfaceView) findViewById(R.id.cameraPreview);
		controlsView = (LinearLayout) findViewById(R.id.view);
		durationView = (LinearLayout) findViewById(R.id.durationView);
		nameTextView = (TextView) findViewById(R.id.nametview);
		timerTextView = (TextView) findViewById(R.id.timertview);

		speakerButton = (ImageView) findViewById(R.id.speaker_button);
		keypadButton = (ImageView) findViewById(R.id.keypad_button);
		muteButton = (ImageView) findViewById(R.id.mute_button);
		holdButton = (ImageView) findViewById(R.id.hold_button);
		dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
		handleView = (ImageView) findViewById(R.id.handle);
		// The drawer listeners update the handle and the keypad button when the drawer is dragged
		// as well as when the keypad button is tapped.
		dialpadDrawer
				.setOnDrawerOpenListener(new com.elvalio.itelmobiledialer.video.DialpadDrawerListener(
						this));
		dialpadDrawer
				.setOnDrawerCloseListener(new com.elvalio.itelmobiledialer.video.DrawerCloseListener(
						this));

		videoPlayerView.getParent();
		ViewGroup.LayoutParams playerLayoutParams = videoPlayerView
				.getLayoutParams();

		// Both screen sizes are doubles, so this ratio is not truncated. The player box takes the
		// encode size turned upright. Example: on a 1080x1920 screen with 320x240 video, 1920/1080
		// = 1.78 is more than 320/240 = 1.33, so the width is 1080 and the height is 1080*320/240
		// = 1440.
		double screenAspectRatio = screenHeight / screenWidth;
		double videoAspectRatio = (double) videoWidth / videoHeight;
		if (screenAspectRatio > videoAspectRatio) {
			videoViewWidth = screenWidth;
			videoViewHeight = (videoViewWidth * videoWidth) / videoHeight;
		} else {
			videoViewHeight = screenHeight;
			videoViewWidth = (videoViewHeight * videoHeight) / videoWidth;
		}
		playerLayoutParams.width = (int) videoViewWidth;
		playerLayoutParams.height = (int) videoViewHeight;

		videoPlayerView.setLayoutParams(playerLayoutParams);

		// set preview layout next to player according to calculated player
		// dimension
		try {
			// The preview starts at the player's left edge, at half the player's top offset. Any
			// exception only leaves the preview at its layout position.
			float playerX = videoPlayerView.getX();
			float playerY = videoPlayerView.getY();

			cameraPreviewView.setY(playerY / 2);
			cameraPreviewView.setX(playerX);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Requires an extras bundle that holds a numeric codec_type string. The codec values
		// handled later are 264, 263 and 2631998.
		codecType = Integer.parseInt(getIntent().getExtras().getString(
				"codec_type"));

		remoteNumber = getIntent().getExtras().getString("number");

		nameTextView.setText(remoteNumber);

		// The raw number is shown first and is replaced by the contact name when one is found.
		String contactName = com.elvalio.itelmobiledialer.util.ContactUtils
				.getContactName(this, remoteNumber);
		if (contactName == null)
			contactName = remoteNumber;
		nameTextView.setText(contactName);

		callTimer.start();
		encodingCallback = new EncodingSurfaceCallback(this);
		decodingCallback = new PlayerSurfaceCallback(this);

		// The camera, encoder and player work waits for these callbacks, which run once each
		// surface exists.
		cameraPreviewView.getHolder().addCallback(encodingCallback);
		videoPlayerView.getHolder().addCallback(decodingCallback);

		buttonsAnimationListener = new ButtonsAnimationListener(this);
		durationAnimationListener = new DurationAnimationListener(this);

		anim_bDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.buttons_slide_down);
		anim_bUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.buttons_slide_up);

		// Each listener gets one hide and one show animation. Buttons-down and duration-up share
		// one listener, and buttons-up and duration-down share the other.
		anim_bDown.setAnimationListener(buttonsAnimationListener);
		anim_bUp.setAnimationListener(durationAnimationListener);
		anim_dUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.duration_slide_up);
		anim_dDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.duration_slide_down);
		anim_dUp.setAnimationListener(buttonsAnimationListener);
		anim_dDown.setAnimationListener(durationAnimationListener);

		// Reset here; toggleControls stores the time of each tap in it.
		lastSingleTapTime = 0;
		// A daemon timer, so it does not keep the process alive. The first hide runs after 5000
		// ms, and restartHideTimer later replaces both the timer and the task.
		mHideTimer = new Timer(true);
		mTimerTask = new InitialHideTask(this);
		mHideTimer.schedule(mTimerTask, 5000);

		android.support.v4.content.LocalBroadcastManager.getInstance(this)
				.registerReceiver(dialerReceiver,
						new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));

		String calleeNumber = getIntent().getStringExtra("from_dialer");
		String receiverNumber = getIntent().getStringExtra("number");

		RelativeLayout rootView = (RelativeLayout) this
				.findViewById(R.id.mainRelativeLayout);
		previewTouchListener = new PreviewTouchListener(this, this,
				cameraPreviewView, rootView);

		this.cameraPreviewView.setOnTouchListener(previewTouchListener);
		// Touches that no view consumes reach this detector through onTouchEvent.
		gdc = new GestureDetectorCompat(this,
				new GestureListener(VideoCallFrameActivity.this));

		// The previous stream is saved so onDestroy can restore it. During the call the volume
		// keys control the voice-call stream.
		mVolumeSavedStream = getVolumeControlStream();
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		// Must come after the findViewById calls, because setSpeakerOn changes the speaker
		// button's background.
		setSpeakerOn(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The detector sees each touch that reaches the activity, and the default handling still
		// decides the return value.
		gdc.onTouchEvent(event);

		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		Log.i("VideoCallFrameActivity", "onResume");
		super.onResume();

		com.elvalio.itelmobiledialer.util.AppVisibility.setForeground();

		// If the screen comes back to the front after the call has returned to READY, it closes at
		// once.
		if (SIPProvider.phoneState == CallState.READY)
			this.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int rotation = this.getWindowManager().getDefaultDisplay()
				.getRotation();
		// Uses the display's current rotation constant, not cameraOrientation, which is read only
		// once in onCreate.
		cameraManager.updateRotation(rotation, videoWidth, videoHeight);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onPause() {
		Log.i("VideoCallFrameActivity", "onPause");
		com.elvalio.itelmobiledialer.util.AppVisibility.setBackground();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("VideoCallFrameActivity", "onDestroy");

		// Cancels both timers and unregisters the three receivers registered in onCreate. Turning
		// the speaker off also broadcasts stop_speaker to the dialer.
		callTimer.cancel();
		mHideTimer.cancel();
		android.support.v4.content.LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(killReceiver);
		android.support.v4.content.LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(openDecoderReceiver);
		android.support.v4.content.LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(dialerReceiver);

		setSpeakerOn(false);
		setVolumeControlStream(mVolumeSavedStream);

		super.onDestroy();
	}

	/**
	 * Builds and starts an encoder only for codec 264 or 2631998 and returns null for any other
	 * type, which the encoding callback treats as fatal. The size handler gets height before
	 * width. An exception finishes the activity and leaves encoderReady unchanged.
	 */
	protected final Encoder createEncoder() {
		Encoder encoder = null;
		try {

			if (codecType == 264) {
				Log.i("VideoCallFrameActivity", "VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264 : "
						+ prefs.getString("video_selected_codec_for_next_run_for_h264",
								"video_codec_library_undefined"));

				encoder = new H264Encoder(videoWidth, videoHeight, this);
				ColorFormatAndRotationHandler.setSize(videoHeight, videoWidth);

				// The start timestamp is in microseconds, taken from the monotonic clock.
				encoder.setTimestamp(System.nanoTime() / 1000);

				encoder.start();
			} else if (codecType == 2631998) {
				encoder = new H263Encoder(videoWidth, videoHeight, this);
				ColorFormatAndRotationHandler.setSize(videoHeight, videoWidth);

				encoder.setTimestamp(System.nanoTime() / 1000);

				encoder.start();
			}
			encoderReady = true;
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		return encoder;
	}

	/**
	 * Sends start_speaker or stop_speaker under the from_call extra, then sets the flag and the
	 * button background to match.
	 */
	private void setSpeakerOn(boolean speakerOn) {
		if (speakerOn) {
			sendDialerBroadcast("from_call", "start_speaker");
			this.speakerOn = true;
			speakerButton.setBackgroundResource(R.drawable.btn_rec_pressed);
		} else {
			sendDialerBroadcast("from_call", "stop_speaker");
			this.speakerOn = false;
			speakerButton.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
		}
	}

	/**
	 * Static, so these are shared by every instance and outlive the activity. onCreate sets the
	 * screen and player sizes again on each launch.
	 */
	static public double screenWidth = 1, screenHeight = 1;
	static public double videoViewWidth = 240;
	static public double videoViewHeight = 320;

	/**
	 * The encode size in pixels. It is fixed in onCreate and passed to the camera, the encoder and
	 * the player.
	 */
	int videoWidth, videoHeight;
	static public boolean encoderReady = false;

	SurfaceView videoPlayerView;

	PlaybackController playbackController;

	/**
	 * Static hold flag. The hold button only flips it and sends no broadcast.
	 */
	static public boolean onHold = false;
	/**
	 * Static, so the encoding callback can reach it without the instance. It is reassigned in each
	 * onCreate.
	 */
	static public SurfaceView cameraPreviewView;
	/**
	 * Records the preview size applied last: setPreviewLarge stores MEDIUM and setPreviewSmall
	 * stores SMALL.
	 */
	public String previewSize = "MEDIUM";

	private ImageView speakerButton;
	ImageView keypadButton;
	private ImageView muteButton;
	private ImageView holdButton;
	private MultiDirectionSlidingDrawer dialpadDrawer;
	ImageView handleView;

	/**
	 * Set when the preview surface is created: 1 if that camera is available, otherwise 0.
	 */
	static public int cameraId = 1;
	/**
	 * Read once in onCreate and passed to openCamera and switchCamera.
	 */
	static public int cameraOrientation = 1;

	SharedPreferences prefs;
	static String logTag = "VideoCallFrameActivity";

	private WifiManager.WifiLock wifiLock;
	private int mVolumeSavedStream;
	GestureDetectorCompat gdc;
	float density;
	Timer mHideTimer;
	TimerTask mTimerTask;

	Animation anim_bDown;
	Animation anim_bUp;
	Animation anim_dUp;
	Animation anim_dDown;

	Animation.AnimationListener buttonsAnimationListener;
	Animation.AnimationListener durationAnimationListener;

	LinearLayout controlsView = null;
	LinearLayout durationView = null;
	TextView timerTextView, nameTextView;
	long lastSingleTapTime;
	SurfaceHolder.Callback decodingCallback;
	SurfaceHolder.Callback encodingCallback;

	CameraManager cameraManager;
	PreviewTouchListener previewTouchListener;

	/**
	 * Built with the other field initialisers, started in onCreate and cancelled in onDestroy.
	 */
	CallTimer callTimer = new CallTimer(this);
	final static String MY_PREF_NAME = "MobileDialer";
	final static String dialerBroadcast = "com.elvalio.itelmobiledialer.dialerguiintent";
	String bitrateName = VideoConstants.bitrateNames[2];

	VideoPlayer videoPlayer = null;
	private H264ParameterSets parameterSets = null;
	Encoder encoder = null;
	volatile boolean running = false;
	/**
	 * Overwritten in onCreate from the intent. 264 selects the H.264 paths, and 263 and 2631998
	 * select the H.263 paths.
	 */
	int codecType = 264;
	Handler mainHandler = null;

	/**
	 * Built with this instance. onCreate registers these receivers and onDestroy unregisters them.
	 */
	private BroadcastReceiver killReceiver = new KillReceiver(this);
	private BroadcastReceiver openDecoderReceiver = new OpenDecoderReceiver(
			this);
	BroadcastReceiver dialerReceiver = new DialerReceiver(this);
	private boolean muted = false;
	private boolean speakerOn = false;

	/**
	 * Posts a UiUpdateRunnable to the main looper, so other threads can ask for a UI refresh. It
	 * needs mainHandler, which onCreate sets.
	 */
	final void postUiUpdate() {
		mainHandler.post(new UiUpdateRunnable(this));
	}

	/**
	 * Each message travels under a single extra key as a local broadcast on the dialer action.
	 */
	private void sendDialerBroadcast(String extra, String message) {
		Intent intent = new Intent(dialerBroadcast);
		intent.putExtra(extra, message);
		android.support.v4.content.LocalBroadcastManager.getInstance(this)
				.sendBroadcast(intent);
	}

	/**
	 * Dispatches by view id and ignores any id it does not handle.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.endcall_button:
			endCall();
			break;
		case R.id.keypad_button:
			// The drawer listeners set the same background, so tapping and dragging the drawer
			// leave the button looking the same.
			if (!dialpadDrawer.isOpened()) {
				dialpadDrawer.open();
				keypadButton.setBackgroundResource(R.drawable.btn_rec_pressed);
			} else {
				dialpadDrawer.close();
				keypadButton.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
			}
			break;
		case R.id.speaker_button:
			boolean speaker = speakerOn ? false : true;
			setSpeakerOn(speaker);
			break;
		case R.id.mute_button:
			// Shows a toast, tells the dialer to start or stop muting, then sets the flag and the
			// button background to match.
			if (!muted) {
				Toast.makeText(this, getString(R.string.mute_on),
						Toast.LENGTH_SHORT).show();
				sendDialerBroadcast("from_call", "start_mute");
				muted = true;
				muteButton.setBackgroundResource(R.drawable.btn_rec_pressed);
			} else {
				Toast.makeText(this, getString(R.string.mute_off),
						Toast.LENGTH_SHORT).show();
				sendDialerBroadcast("from_call", "stop_mute");
				muted = false;
				muteButton.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
			}
			break;
		case R.id.hold_button:
			// Only flips the static flag. No broadcast or view change follows.
			onHold = onHold ? false : true;
			break;
		case R.id.cameraSwitchButton:
			Toast.makeText(getApplicationContext(), "Switching Camera",
					Toast.LENGTH_SHORT).show();

			// Uses cameraOrientation as it was read in onCreate.
			cameraManager.switchCamera(videoWidth, videoHeight,
					cameraOrientation);

			break;
		default:
			break;
		}
	}

	/**
	 * Sizes the preview to 120x160 dp; adding 0.5 before the cast rounds to the nearest pixel. At
	 * density 2.0 that is 120*2+0.5 = 240.5, giving 240, by 160*2+0.5 = 320.5, giving 320. A
	 * preview at or left of the parent's left edge moves 45 dp to the right, and one at or above
	 * its top edge moves 60 dp down.
	 */
	public final void setPreviewLarge() {

		View cameraPreviewViewParent = (View) cameraPreviewView.getParent();
		ViewGroup.LayoutParams cameraPreviewLayoutParams = cameraPreviewView
				.getLayoutParams();

		cameraPreviewLayoutParams.width = (int) (120 * density + 0.5f);
		cameraPreviewLayoutParams.height = (int) (160 * density + 0.5f);

		cameraPreviewView.setLayoutParams(cameraPreviewLayoutParams);
		try {

			float parentX = cameraPreviewViewParent.getX();
			float parentY = cameraPreviewViewParent.getY();
			float cameraX = cameraPreviewView.getX();
			float cameraY = cameraPreviewView.getY();

			if (cameraX <= parentX) {
				cameraX = parentX + (45 * density + 0.5f);
				cameraPreviewView.setX(cameraX);
			}

			if (cameraY <= parentY) {
				cameraY = parentY + (60 * density + 0.5f);
				cameraPreviewView.setY(cameraY);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		previewSize = "MEDIUM";
	}

	/**
	 * Sizes the preview to 75x100 dp and keeps its position. At density 1.5 that is 75*1.5+0.5 =
	 * 113 by 100*1.5+0.5 = 150.5, giving 113x150.
	 */
	public final void setPreviewSmall() {
		ViewGroup.LayoutParams cameraPreviewLayoutParams = cameraPreviewView
				.getLayoutParams();

		cameraPreviewLayoutParams.width = (int) (75 * density + 0.5f);
		cameraPreviewLayoutParams.height = (int) (100 * density + 0.5f);

		cameraPreviewView.setLayoutParams(cameraPreviewLayoutParams);
		previewSize = "SMALL";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// getNumber gives the character that the key produces for number entry.
		char keychar = KeyCharacterMap.load(msg.getDeviceId()).getNumber(
				keyCode);
		// Digits, # and * and Delete are consumed here without further action. Every other key
		// returns false without calling the superclass handler.
		if ((keychar >= '0' && keychar <= '9') || keychar == '#' || keychar == '*'
				|| keyCode == KeyEvent.KEYCODE_DEL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tells the dialer to reject, posts a UI refresh, then stops playback. playbackController is
	 * only set in startPlaying.
	 */
	final void endCall() {
		sendDialerBroadcast("from_call", "reject");
		postUiUpdate();
		playbackController.stop();
		DatagramSocket tempMyClientSocket = SIPProvider.rtpSocket;

	}

	/**
	 * Checking isHeld means a second call, or a lock that was never acquired, does nothing.
	 */
	public final void releaseWifiLock() {
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	/**
	 * A first value of zero or less hides the content view and sets fullscreen. Any positive value
	 * shows the view and clears fullscreen. The flag change takes effect only through
	 * setAttributes at the end.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		Window mywindow = getWindow();
		WindowManager.LayoutParams params = getWindow().getAttributes();

		ViewGroup vg = (ViewGroup) mywindow.getDecorView().findViewById(
				android.R.id.content);
		View childView = vg.getChildAt(0);
		if (event.values[0] > 0) {
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			childView.setVisibility(View.VISIBLE);

		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			childView.setVisibility(View.INVISIBLE);

		}
		mywindow.setAttributes(params);
	}

	/**
	 * A cancelled Timer cannot schedule again, so a new daemon timer is made each time, and a new
	 * HideTask is set for 5000 ms later.
	 */
	public final void restartHideTimer(Timer hideTimer, TimerTask timerTask) {
		if (hideTimer != null)
			hideTimer.cancel();
		hideTimer = new Timer(true);
		if (timerTask != null)
			timerTask.cancel();
		timerTask = new HideTask(this);
		hideTimer.schedule(timerTask, 5000);
		// The fields keep the new pair, so the next tap or destroy can cancel it.
		mHideTimer = hideTimer;
		mTimerTask = timerTask;
	}

	/**
	 * Invisible controls are shown with the duration bar, both sliding in. Visible controls only
	 * have their hide pushed back five seconds. GONE matches neither branch.
	 */
	public final void toggleControls() {

		lastSingleTapTime = System.currentTimeMillis();
		Log.w("SingleTap",
				"visilibility : " + controlsView.getVisibility() + "");

		if (controlsView.getVisibility() == View.INVISIBLE) {
			controlsView.setVisibility(View.VISIBLE);
			controlsView.startAnimation(anim_bUp);
			durationView.setVisibility(View.VISIBLE);
			durationView.startAnimation(anim_dDown);
		} else if (controlsView.getVisibility() == View.VISIBLE) {
			restartHideTimer(mHideTimer, mTimerTask);
		}
	}

	// Replaces any running player and starts playback for the negotiated codec
	static void startPlaying(VideoCallFrameActivity activity,
			RenderingSurface surface, boolean useDefaultPlayer) {
		Log.d("VideoCallFrameActivity", "startPlaying() function called");
		try {
			try {
				// An earlier player is stopped and released first. An error there is only logged,
				// and the new player is still built.
				if (activity.videoPlayer != null) {
					activity.videoPlayer.stop();
					activity.videoPlayer.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 264 gets an H.264 player and controller. Any other type gets a 263 player, and the
			// controller is chosen by the exact type.
			if (activity.codecType == 264) {
				Log.d(logTag, "H.264");
				// useDefaultPlayer picks DefaultVideoPlayer; otherwise AlternateVideoPlayer is
				// used.
				if (useDefaultPlayer) {
					activity.videoPlayer = new DefaultVideoPlayer(264, activity);
				} else {
					activity.videoPlayer = new AlternateVideoPlayer(264, activity);
				}
				activity.videoPlayer.setVideoSize(activity.videoWidth,
						activity.videoHeight);
				activity.videoPlayer.setSurface(surface);
				activity.playbackController = new H264PlaybackController(
						activity.videoPlayer);
			} else {
				Log.d(logTag, "H.263");
				if (useDefaultPlayer) {
					activity.videoPlayer = new DefaultVideoPlayer(263, activity);
				} else {
					activity.videoPlayer = new AlternateVideoPlayer(263, activity);
				}
				activity.videoPlayer.setVideoSize(activity.videoWidth,
						activity.videoHeight);
				activity.videoPlayer.setSurface(surface);
				if (activity.codecType == 263) {
					activity.playbackController = new H263PlaybackController(
							activity.videoPlayer);
				} else if (activity.codecType == 2631998) {
					activity.playbackController = new H2631998PlaybackController(
							activity.videoPlayer);
				}
			}
			activity.playbackController.start();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
}
