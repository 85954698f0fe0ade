/*
 * Runs as the app's long-lived background service, which keeps the SIP registration, places calls,
 * stores chat messages and pushes status to the screens. onCreate builds a background handler
 * thread and the receivers, observers, alarm and locks, then starts registration. onDestroy
 * unregisters the same receivers and observers, releases the locks and ends the thread. Screens
 * hear from the service through local broadcasts, each with a fixed action and one key/value
 * extra. Static flags and the static instance share state with other classes. Credentials and
 * settings come from the "MobileDialer" preferences.
 */
package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.calllog.CallLogObserver;
import com.elvalio.itelmobiledialer.database.CallThroughRecord;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.ChatMessage;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivityWithSMS;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.MediaHandler;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.sms.NewSMSActivity;
import com.elvalio.itelmobiledialer.topup.TopUpClient;
import com.elvalio.itelmobiledialer.util.AppHelper;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.DialPrefixUtils;
import com.elvalio.itelmobiledialer.util.ImageFileFactory;
import com.elvalio.itelmobiledialer.util.Notifier;
import com.elvalio.itelmobiledialer.video.IncomingVideoCallAcitivity;
import com.elvalio.itelmobiledialer.video.OutgoingVideoCallerAcitivity;
import com.elvalio.itelmobiledialer.video.VideoUtils;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both a started and a bound service; onBind hands out a LocalBinder that wraps this
 * instance.
 */
public class DialerService extends Service {

	public static String versionName;
	/**
	 * Cleared in onDestroy. When true, startRegistration goes ahead even if no network is
	 * reported.
	 */
	public static volatile boolean isBusy = false;
	public static volatile AppHelper utility;
    /**
     * Starts true in the static block, and placeCallThrough sets it to false when a call-through
     * dial begins.
     */
    public static boolean canStartCall;
    ChatDatabase dbHelper;
    SIPProvider sipProvider;

    public static volatile boolean isRegistering;
    public static Object registrationLock = new Object();
    public static boolean signupRequested;
    public static boolean isCallActive;
    public static boolean isCallThroughActive;

    public static Object listLock = new Object();
    public static volatile List pendingItems = new ArrayList();
    StunInfo stunInfo;
    /**
     * Set at the start of onCreate and cleared in onDestroy, so it is non-null only while a
     * created service exists; finishCall stops the service through it.
     */
    static DialerService instance;
	MessageUpdateTask messageUpdateTask;
	ServiceHandler serviceHandler;
	public static volatile boolean isAvailable;
	static boolean isDialerPaused;
    private final IBinder binder = new LocalBinder(this);
    private PhoneStateMonitor phoneStateMonitor;
    private RegistrationTask registrationRunnable;
    private ArrayList cachedList;
    MediaHandler mediaHandler;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock cpuWakeLock;
    AlarmManager alarmManager;
    PendingIntent pauseIntent;
    BroadcastReceiver outgoingCallReceiver;
    private BroadcastReceiver connectivityReceiver;
    Runnable backgroundTaskA, backgroundTaskB, backgroundTaskC, backgroundTaskD;
    private BroadcastReceiver screenStateReceiver;
    private BroadcastReceiver dialerGuiReceiver;
    private BroadcastReceiver shutdownReceiver;
    private String operatorName;
    private String operatorWebsite;
    private CallThroughRecord callThroughRecord;
    private Notifier notifier;
    SharedPreferences prefs;
    private ContentResolver resolver;
    private CallLogObserver callLogObserver;
    long lastEventTime;
    long lastCheckTime;
    long retryDelayMs;
    /**
     * Registered on the Contacts URI with descendants in onCreate, and unregistered in onDestroy
     * through the same application resolver.
     */
    private final ContentObserver contactsObserver;

    private BroadcastReceiver newOutgoingCallReceiver;
    /**
     * Becomes true at the end of handleStunProcessed; from then on every onStartCommand re-sends
     * the operator name and website to the splash screen.
     */
    boolean isStunProcessed = false;


    /**
     * Static flags keep their values across service instances in the same process. They are reset
     * here only when the class loads, except signupRequested, which onCreate resets as well.
     */
    static
	{
		isAvailable = true;
		isRegistering = false;
		instance = null;
		signupRequested = false;
		isCallActive = false;
		isDialerPaused = false;
		isCallThroughActive = false;
        canStartCall = true;
	}

	/**
	 * Only builds helper objects that keep a reference to this service. alarmManager, pauseIntent
	 * and serviceHandler stay null until onCreate, so nothing that posts or schedules may run
	 * before then.
	 */
	public DialerService() {
		messageUpdateTask = new MessageUpdateTask(this);
		pauseIntent = null;
		alarmManager = null;
		serviceHandler = null;
		phoneStateMonitor = new PhoneStateMonitor(this);
		registrationRunnable = new RegistrationTask(this);
		cachedList = null;
		outgoingCallReceiver = new OutgoingCallReceiver(this);
		connectivityReceiver = new ConnectivityReceiver(this);
		backgroundTaskA = new BackgroundTaskA(this);
		backgroundTaskB = new BackgroundTaskB(this);
		backgroundTaskC = new BackgroundTaskC(this);
		backgroundTaskD = new BackgroundTaskD(this);
		screenStateReceiver = new ScreenStateReceiver(this);
		dialerGuiReceiver = new DialerGuiReceiver(this);
		callThroughRecord = new CallThroughRecord();
		lastEventTime = 0L;
		lastCheckTime = 0L;
        retryDelayMs = 2000L;
        contactsObserver = new ContactsObserver(this);
        newOutgoingCallReceiver = new NewOutgoingCallReceiver(this);
        shutdownReceiver = new ShutdownReceiver(this);
		isStunProcessed=false;
	}

	/**
	 * Acts only when a provider exists and SIPProvider.callActive is false; otherwise it does
	 * nothing and the service keeps running. The steps run in a fixed order: provider calls,
	 * status and balance reset on the dialpad, flag clearing, exit broadcasts, then stopSelf.
	 */
	static void pauseRegistration(DialerService service)
	{
		if(service.sipProvider != null && !SIPProvider.callActive)
		{
			Log.d("DialerService", "Pausing registration...");
			service.sipProvider.register();
			service.sipProvider.setRegistrationStatus(0);
			service.sipProvider.stopSignalling();
			service.updateRegistrationImage(false);
			// Code 2 maps to the "unregistered" string in getStatusText.
			service.updateDisplayStatus(service.getStatusText(2));
			service.updateBalance("");
			try
			{
				// Blocks the calling thread for 500 ms before the registered and online flags are
				// cleared.
				Thread.sleep(500L);
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
			SIPProvider.registered = false;
			SIPProvider.online = false;
			// The splash screen and the messaging screen both get an "exit" extra, so they can
			// close before the service stops.
			Intent intent = new Intent("splash_intent");
			intent.putExtra("exit", "exit");
			LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
			Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
			messageIntent.putExtra("exit", "exit");
			LocalBroadcastManager.getInstance(service).sendBroadcast(messageIntent);
			try
			{
				Thread.sleep(250L);
			}
			catch(Exception exception1)
			{
				exception1.printStackTrace();
			}
			// stopSelf leads to onDestroy, which releases the locks and unregisters everything
			// that onCreate set up.
			service.stopSelf();
		}
	}

	/**
	 * Checks three cases in order: IM switched off in the STUN info, not registered, and otherwise
	 * opening the chat. stunInfo must already be set by handleStunProcessed, or the first check
	 * cannot run.
	 */
	static void openMessageScreen(DialerService service, String number)
	{
		if(!service.stunInfo.IM)
			Toast.makeText(service, R.string.im_not_available, Toast.LENGTH_LONG).show();
		else if(!SIPProvider.registered)
		{
			Toast.makeText(service, R.string.dialer_not_registered, Toast.LENGTH_LONG).show();
		} else
		{
			Intent intent = new Intent(service, SendMessageActivity.class);
			// The target number is formatted against the user's own username before the chat
			// screen gets it.
			intent.putExtra("number", ImageFileFactory.formatNumber(number, service.getUsername()));
			// A service needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
		}
	}

	/**
	 * Each call starts a new ServiceThread.
	 */
	static void startServiceThread(DialerService service)
	{
		(new ServiceThread(service)).start();
	}

	/**
	 * Clears the shown balance first; the reconnect is skipped when no provider exists yet.
	 */
	static void resetBalanceAndReconnect(DialerService service)
	{
		service.updateBalance("");
		if(service.sipProvider != null)
			service.sipProvider.reconnect();
	}

	/**
	 * The order matters. instance and the notifier are set before ServiceSetup runs on this
	 * thread. prefs is assigned before startRegistration and VideoUtils.initialize read it.
	 * resolver is set here, and onDestroy depends on it.
	 */
	public void onCreate()
	{
		mediaHandler = new MediaHandler(this);
		signupRequested = false;
		notifier = Notifier.getInstance(this);
		notifier.attach(this);
		instance = this;
		(new ServiceSetup(this)).run();
		try {
			// If the package lookup fails, versionName keeps its earlier static value, which is
			// null on the first start.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		dbHelper = ChatDatabase.getInstance(instance);
		// Every task posted to serviceHandler runs here, one at a time, off the main thread.
		HandlerThread handlerthread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
		handlerthread.start();
		serviceHandler = new ServiceHandler(handlerthread.getLooper());
		// Every credential and setting getter below reads from this private preferences file.
		prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		new InitTask(this).execute();
		// pauseIntent uses FLAG_CANCEL_CURRENT, so each onCreate replaces any earlier
		// PendingIntent with the same request code.
		alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, DialerService.class);
		intent.putExtra("stop_registration_and_unpublish", "");
		// The alarm sends this intent back through onStartCommand, where the extra posts
		// StopRegistrationTask.
		pauseIntent = PendingIntent.getService(this, 9478, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateMonitor, PhoneStateListener.LISTEN_CALL_STATE);
		// Only dialerGuiReceiver is registered with LocalBroadcastManager; the others are
		// system-wide. onDestroy must unregister each one through the same manager.
		LocalBroadcastManager.getInstance(this).registerReceiver(dialerGuiReceiver, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		registerReceiver(newOutgoingCallReceiver, new IntentFilter("android.intent.action.NEW_OUTGOING_CALL"));
		// Receives the broadcast that placeCallThrough sends just before it dials.
		registerReceiver(outgoingCallReceiver, new IntentFilter("com.elvalio.itelmobiledialer.outgoingcall"));
		registerReceiver(shutdownReceiver, new IntentFilter("android.intent.action.ACTION_SHUTDOWN"));
		IntentFilter intentfilter = new IntentFilter("android.intent.action.SCREEN_ON");
		intentfilter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(screenStateReceiver, intentfilter);
		getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
		startRegistration();
		resolver = getContentResolver();
		// callLogObserver shares callThroughRecord with placeCallThrough, which fills in the
		// number, time and state before it dials.
		callLogObserver = new CallLogObserver(new Handler(), this, callThroughRecord);
		resolver.registerContentObserver(Uri.parse("content://call_log/calls"), true, callLogObserver);
		IntentFilter intentfilter1 = new IntentFilter();
		intentfilter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, intentfilter1);
		PowerManager powermanager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		try
		{
			// Both locks stay held until onDestroy. If either fails, its field stays null, and
			// onDestroy checks for that.
			cpuWakeLock = powermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MobileDialer");
			cpuWakeLock.acquire();
		}
		catch(Exception exception)
		{
			Log.e("MobileDialer", "CpuLock: ", exception);
		}
		try
		{
			wifiLock = ((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "MobileDialer");
			wifiLock.acquire();
		}
		catch(Exception exception1)
		{
			Log.e("MobileDialer", "WifiLock: ", exception1);
		}
		(new Thread(new StartupTask(this))).start();
		// When video is unsupported the flag is cleared and the user gets a toast each time the
		// service is created.
		if (VideoUtils.isSupported())
		{
			VideoUtils.videoEnabled = true;
			VideoUtils.initialize(prefs);
		}
		else
		{
			VideoUtils.videoEnabled = false;
			Toast.makeText(this, R.string.video_calling_is_not_supported, Toast.LENGTH_LONG).show();
		}
	}


    /**
     * Because START_STICKY is returned, the system may restart the service with a null intent. In
     * that case only the splash rebroadcast and the screen check run.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean screenOn = true;
        if (intent != null && intent.getExtras() != null) {
            if (intent.hasExtra("stop_registration_and_unpublish")) {
                // The extra comes from the alarm set by scheduleRegistrationPause, so the pause
                // work runs on the handler thread.
                serviceHandler.post(new StopRegistrationTask(this));
            }
            if (intent.hasExtra("got_push")) {
                serviceHandler.post(new GotPushTask(this));
                GCMMessageReceiver.handlePush(intent);
            }
        }
        // started again after provisioning (the splash opened again): the splash hands over anew
        if (isStunProcessed) {
            Intent splash = new Intent("splash_intent");
            splash.putExtra("operator_name", operatorName);
            splash.putExtra("operator_website", operatorWebsite);
            LocalBroadcastManager.getInstance(this).sendBroadcast(splash);
        }
        // the screen counts as on while any display is not in the off state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Example: with two displays where the first is STATE_OFF and the second STATE_ON, l=0
            // is off, and at l=1 the loop breaks with screenOn still true.
            Display[] displays = ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
            int count = displays.length;
            int l = 0;
            // An empty display list ends the loop with screenOn false,
            // so it counts as screen off.
            do {
                if (l >= count) {
                    screenOn = false;
                    break;
                }
                if (displays[l].getState() != Display.STATE_OFF) {
                    break;
                }
                l++;
            } while (true);
        } else if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            screenOn = false;
        }
        if (!screenOn) {
            Log.d("DialerService", "Screen is off. scheduling PauseRegistration");
            // Each start with the screen off cancels and re-arms the alarm, so the pause lands 3
            // minutes after the latest such start.
            scheduleRegistrationPause();
        }
        return START_STICKY;
    }

	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * Undoes onCreate roughly in reverse: call-log observer, phone listener, receivers, contacts
	 * observer, locks, then cleanup. resolver and serviceHandler are set in onCreate, so this
	 * relies on onCreate having run.
	 */
	public void onDestroy()
	{
		// Tells RootActivity through its static flag that the app is exiting.
		RootActivity.exitRequested = true;
		isBusy = false;
		stopForeground(true);
		resolver.unregisterContentObserver(callLogObserver);
		instance = null;
		((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateMonitor, PhoneStateListener.LISTEN_NONE);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerGuiReceiver);
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(newOutgoingCallReceiver);
		unregisterReceiver(shutdownReceiver);
		unregisterReceiver(outgoingCallReceiver);
		unregisterReceiver(screenStateReceiver);
		getApplicationContext().getContentResolver().unregisterContentObserver(contactsObserver);
		if(wifiLock != null && wifiLock.isHeld())
			wifiLock.release();
		if(cpuWakeLock != null && cpuWakeLock.isHeld())
			cpuWakeLock.release();
		cleanup();
		// Ends the thread that onCreate started, once the tasks already due have run.
		serviceHandler.getLooper().quitSafely();
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		System.out.println("onTaskRemoved called");
		super.onTaskRemoved(rootIntent);
		cleanup();
		stopSelf();
	}

	/**
	 * The Message is taken from the handler's pool and targets serviceHandler, so it is valid only
	 * after onCreate.
	 */
	public final Message createMessage()
	{
		return serviceHandler.obtainMessage();
	}

	/**
	 * A null message is ignored; others are handled by ServiceHandler on the background thread, in
	 * order.
	 */
	public final void postMessage(Message message)
	{
		if(message != null)
			serviceHandler.sendMessage(message);
	}

	/**
	 * Synchronized on the service. The final else belongs to the outer if, so it runs only when
	 * isBusy is false and no network is reported. Example: with the network up and op_code unset,
	 * the "" default has length 0 and the splash is asked for an operator. Otherwise a new thread
	 * runs the shared registrationRunnable.
	 */
	final synchronized void startRegistration()
	{
		if(isBusy || ImageFileFactory.isNetworkAvailable(this))
			if(getOpCode().length() < 2)
			{
				requestOperator();
			} else
			{
				(new Thread(registrationRunnable)).start();
			}
		else
		{
			// The key "newtork_unavialble" is what the splash screen receives; the spelling must
			// match its receiver.
			broadcastToSplash("newtork_unavialble", "");
		}
	}

    /**
     * Cancelling first keeps at most one pending pause alarm, since the same PendingIntent is
     * reused. The alarm then fires 180000 ms after now, on the elapsed-realtime clock.
     */
    public final void scheduleRegistrationPause()
	{
		if(alarmManager != null)
		{
			alarmManager.cancel(pauseIntent);
			Log.d("AlarmManager", "Registration cancelled");
		}
		if(alarmManager != null)
		{
			// A wakeup alarm fires even in deep sleep. From API 19 set() may be deferred, so
			// setExact keeps the 180000 ms (3 minute) delay.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 180000L, pauseIntent);
			else
				alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 180000L, pauseIntent);
			Log.d("DialerService", "PauseRegistration scheduled");
		}
	}

    /**
     * The SIP call starts on its own thread, and the call screen opens right away without waiting
     * for it. callType 0, set by placeCall, opens the audio call screen; any other value opens the
     * outgoing video screen with the current call id. With no provider, no screen opens.
     */
    final void placeSipCall(String s) {
        Log.i("MobileDialer", s);
        (new SipCallTask(this, s)).start();
        if (sipProvider != null) {
            if (sipProvider.callType == 0) {
                startCallActivity("outgoing", s);
            } else {
                startVideoCall("outgoing", s, "" + SIPProvider.getCallId());
            }
        }
    }

    /**
     * Only "incoming" opens the incoming video screen, which gets s2 as the codec type. Any other
     * value opens the outgoing screen, where s2 is not used.
     */
    public final void startVideoCall(String s, String s1, String s2)
	{
		if(s.equals("incoming"))
		{
			Intent intent = new Intent(this, IncomingVideoCallAcitivity.class);
			intent.putExtra("from_dialer", s);
			intent.putExtra("number", s1);
			intent.putExtra("codec_type", s2);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else
		{
			Intent intent1 = new Intent(this, OutgoingVideoCallerAcitivity.class);
			intent1.putExtra("from_dialer", s);
			intent1.putExtra("number", s1);
			intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// commit() writes synchronously, so "homekeyexit" is false before the call screen
			// starts; startCallActivity does the same.
			prefs.edit().putBoolean("homekeyexit", false).commit();
			startActivity(intent1);
		}
	}

	/**
	 * Does nothing unless the STUN info allows call-through. It records the number, the time and
	 * state 3 in the record shared with callLogObserver, sets the static flags, and then dials the
	 * prefixed number with ACTION_CALL.
	 */
	final void placeCallThrough(String number)
	{
		if(stunInfo.CALLTHROUGH)
		{
			callThroughRecord.phoneNumber = number;
			callThroughRecord.timestamp = System.currentTimeMillis();
			callThroughRecord.state = 3;
			isCallThroughActive = true;
			canStartCall = false;
			Intent intent = new Intent("android.intent.action.CALL");
			Uri uri = Uri.parse("tel:" + DialPrefixUtils.applyPrefix(number, prefs));
			// The app broadcast goes out before the dial is queued. CallThroughTask then runs on
			// the handler thread at least 300 ms later.
			sendBroadcast(new Intent("com.elvalio.itelmobiledialer.outgoingcall"));
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			serviceHandler.postDelayed(new CallThroughTask(this, intent), 300L);
		}
	}

	/**
	 * Needs sipProvider, its socket and stunInfo to be set. The address comes from
	 * sipProvider.socket.getAddress(), and the port from the STUN info.
	 */
	public final void sendTopUp()
	{
		TopUpClient.requestTopUp(getUsername(), getPassword(), sipProvider.socket.getAddress().getHostAddress(), stunInfo.mobileTopUpServerPort);
	}

	/**
	 * Closes and then clears the chat database singleton, then starts ServiceCleanupTask on a new
	 * thread. Called from both onDestroy and onTaskRemoved.
	 */
	final void cleanup()
	{
		ChatDatabase.getInstance(this).close();
		ChatDatabase.getInstance(this).clearAll();
		(new ServiceCleanupTask(this)).start();
	}

	public final void startCallActivity(String s, String s1)
	{
		Intent intent = new Intent(this, CallFrameGUIActivity.class);
		intent.putExtra("from_dialer", s);
		intent.putExtra("number", s1);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		prefs.edit().putBoolean("homekeyexit", false).commit();
		startActivity(intent);
	}

	/**
	 * s becomes the stored call id. A group message for a group not yet in the database first
	 * saves the group with admin 0 and joins it through the provider. Then an incoming message
	 * (direction 1, status 200) is stored in the one-to-one or group table, depending on whether
	 * the group id is empty.
	 */
	public final void handleReceivedMessage(String s, com.elvalio.itelmobiledialer.newMessaging.Message message1)
	{
		if(message1.getGroupId().length() != 0 && !dbHelper.hasGroup(message1.getGroupId()))
		{
			message1.getCallID();
			dbHelper.saveGroup(message1.getGroupId(), message1.getGroupName(), message1.getGroupMembers(), 0);
			sipProvider.joinGroup(message1.getGroupId());
		}
		SendMessageActivity.messageSent = true;
		ChatMessage chatmessage = new ChatMessage();
		chatmessage.content = message1.getMsgContent().toString();
		chatmessage.from = message1.getFromUser().toString();
		chatmessage.status = 200;
		chatmessage.timestamp = message1.getTimeStamp();
		chatmessage.direction = 1;
		chatmessage.groupId = message1.getGroupId();
		// already read when the matching conversation is open
		if(SendMessageActivity.visible && (chatmessage.groupId.length() == 0 && chatmessage.from.equalsIgnoreCase(SendMessageActivity.peerNumber) || chatmessage.groupId.equalsIgnoreCase(SendMessageActivity.groupId)))
			chatmessage.read = 1;
		else
			chatmessage.read = 0;
		chatmessage.callId = s;
		if(message1.getGroupId().length() == 0)
			dbHelper.insertMessage(chatmessage);
		else
			dbHelper.insertGroupMessage(chatmessage);
		broadcastToSplash("show_tab_notification", "");
		// The same messageUpdateTask object is reused for every message, so its fields hold
		// whatever was set last when it runs on the handler thread.
		MessageUpdateTask.setMessage(messageUpdateTask, chatmessage.from, chatmessage.content, chatmessage.groupId);
		serviceHandler.post(messageUpdateTask);
	}

    /**
     * Stores an outgoing message as read with status -1. The content comes from s rather than from
     * the message object, and the group id chooses the table, as in handleReceivedMessage.
     */
    public final void storeMessage(com.elvalio.itelmobiledialer.newMessaging.Message message1, String s) {
        ChatMessage chatmessage = new ChatMessage();
        chatmessage.content = s;
        chatmessage.from = message1.getUser();
        chatmessage.timestamp = message1.getTimeStamp();
        chatmessage.direction = 0;
        chatmessage.read = 1;
        chatmessage.status = -1;
        chatmessage.callId = message1.getCallID();
        chatmessage.groupId = message1.getGroupId();
        if (message1.getGroupId().length() != 0) {
            dbHelper.insertGroupMessage(chatmessage);
        } else {
            dbHelper.insertMessage(chatmessage);
        }
    }

    /**
     * The status update runs later on the handler thread, not on the caller's thread.
     */
    public final void postStatus(String s) {
        serviceHandler.post(new UpdateStatusTask(this, s));
    }

    public final void sendUpdateInfo(String s) {
        broadcastToDialpad("com.elvalio.itelmobiledialer.message.update_info", s);
    }

    /**
     * The status is also kept in a static GUI field, so a dialpad opened later can show the latest
     * value; updateBalance does the same for the balance.
     */
    public final void updateDisplayStatus(String s) {
        ITelMobileDialerGUI.registrationStatus = s;
        broadcastToDialpad("com.elvalio.itelmobiledialer.message.update_display_status", s);
    }

    /**
     * Sends a boolean extra, which is why it does not go through broadcastToDialpad, whose extras
     * are only strings.
     */
    public final void updateRegistrationImage(boolean flag) {
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        intent.putExtra("com.elvalio.itelmobiledialer.message.update_registration_image", flag);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Uses the same key as updateNumber with an empty value.
     */
    public final void clearNumber() {
        broadcastToDialpad("com.elvalio.itelmobiledialer.message.update_number", "");
    }

    public final void stopMedia() {
        mediaHandler.stop();
    }

    public final void startMedia(DatagramSocket socket, InetSocketAddress remote) {
        mediaHandler.start(socket, remote);
    }

    public final void setMediaEnabled(boolean flag) {
        mediaHandler.setEnabled(flag);
    }

    public final void updateBalance(String s) {
        ITelMobileDialerGUI.balance = s;
        broadcastToDialpad("com.elvalio.itelmobiledialer.message.update_balance", s);
        Log.d("DialerService", "called update blance: " + s);
    }

    public final void updateNumber(String s) {
        broadcastToDialpad("com.elvalio.itelmobiledialer.message.update_number", s);
    }

    /**
     * The stored name and website are later sent to the splash screen by handleStunProcessed and
     * onStartCommand.
     */
    public final void setOperatorName(String name) {
        operatorName = name;
    }

    public final void setOperatorWebsite(String website) {
        operatorWebsite = website;
    }

    public final void updateOperatorWebsite() {
        broadcastToDialpad("com.elvalio.itelmobiledialer.message.update_operator_website", "");
    }

    public final void resetText() {
        broadcastToDialpad("com.elvalio.itelmobiledialer.message.reset_text", "");
    }

    public final void requestOperator() {
        broadcastToSplash("get_operator", "");
    }

    /**
     * Each broadcast helper sends one action with one string extra; local broadcasts reach only
     * receivers inside this app's process.
     */
    private void broadcastToDialpad(String key, String value) {
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastFromDialer(String key, String value) {
        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Empty numbers and the user's own username are never saved.
     */
    public final void updateSavedNumber(String s) {
        if (s.length() > 0 && !s.equals(getUsername())) {
            dbHelper.saveNumber(s);
        }
    }

    /**
     * The database is updated first. A "status_changed" broadcast goes out only when the open
     * chat's peer matches, while "changestatus" is sent on every call.
     */
    public final void updateContactStatus(String username, int status, String date) {
        dbHelper.updateStatus(username, status, date);
        if (username.equals(SendMessageActivity.peerNumber)) {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
            intent.putExtra("status_changed", status);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        Intent intent2 = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent2.putExtra("changestatus", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
    }

	private void broadcastToMessaging(String key, String value)
	{
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Moves the TEMP_PIN saved by onPinReceived into "password"; with no TEMP_PIN, an empty
	 * password is stored.
	 */
	public final void onSignupSuccess()
	{
		prefs.edit().putString("password", prefs.getString("TEMP_PIN", "")).commit();
		broadcastToSignup("requesttype", "success");
	}

	public final void onSignupFailed()
	{
		broadcastToSignup("requesttype", "failed");
	}

	public final void onSmsAcknowledged()
	{
		broadcastToSignup("requesttype", "sms_ack");
	}

	private void broadcastToSignup(String key, String value)
	{
		Intent intent = new Intent("com.elvalio.itelmobiledialer.signupintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void broadcastToSplash(String key, String value)
	{
		Intent intent = new Intent("splash_intent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public final void stopDialogue()
	{
		broadcastFromDialer("stop_dialogue", "");
	}

	/**
	 * A service started by a push is stopped once its call ends, and the flag is cleared first, so
	 * this runs only once per push start.
	 */
	public final void finishCall()
	{
		broadcastFromDialer("call_finish", "Call End");
		if(GCMMessageReceiver.startedByPush)
		{
			GCMMessageReceiver.startedByPush = false;
			instance.stopSelf();
		}
	}

	public final void showDuration(String s)
	{
		broadcastFromDialer("display_duration", s);
	}

	public final void showStatus(String s)
	{
		broadcastFromDialer("display_status", s);
	}

	public final String getSwitchIp()
	{
		return prefs.getString("switch_ip", "0.0.0.0");
	}

	/**
	 * The stored string is converted with the platform default charset; an empty array comes back
	 * when none is stored.
	 */
	public final byte[] getIvr()
	{
		return prefs.getString("ivr", "").getBytes();
	}

	/**
	 * Returns 0 when unset. A stored value that is not numeric makes parseInt throw
	 * NumberFormatException.
	 */
	public final int getSwitchPort()
	{
		return Integer.parseInt(prefs.getString("switch_port", "0"));
	}

	public final String getUsername()
	{
		return prefs.getString("username", "");
	}

	public final String getPassword()
	{
		return prefs.getString("password", "");
	}

	public final String getPhone()
	{
		return prefs.getString("phone", "");
	}

	private String getAccess()
	{
		return prefs.getString("access", "");
	}

	/**
	 * startRegistration treats a code shorter than 2 characters as missing.
	 */
	public final String getOpCode()
	{
		return prefs.getString("op_code", "");
	}

	/**
	 * Loads the STUN info into stunInfo, which openMessageScreen, placeCallThrough and sendTopUp
	 * need. signupRequested is set even when no signup screen opens, and onCreate resets it, so
	 * this check runs at most once per service start. It ends by marking STUN as processed for
	 * onStartCommand.
	 */
	public final void handleStunProcessed()
	{
		String username = getUsername();
		String password = getPassword();
		getAccess();
		stunInfo = SIPProvider.getStunInfo();
		boolean credentialsMissing = false;
		// without stored credentials, offer signup once
		if(!signupRequested && (username == null || username.length() == 0 || password == null || password.length() == 0))
		{
			if(stunInfo.AUTO_PROVISION && stunInfo.VOIP)
			{
				Intent intent;
				// The SMS signup screen is used only when the STUN info lists at least one signup
				// number.
				if(stunInfo.signupNumbers.size() > 0)
					intent = new Intent(this, SignupActivityWithSMS.class);
				else
					intent = new Intent(this, SignupActivity.class);
				// NEW_TASK is needed because a service starts the activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			signupRequested = true;
			credentialsMissing = true;
		}
		// register() is called only when credentials were found missing on this pass.
		if(credentialsMissing)
			sipProvider.register();
		Intent splashIntent = new Intent("splash_intent");
		splashIntent.putExtra("operator_name", operatorName);
		splashIntent.putExtra("operator_website", operatorWebsite);
		LocalBroadcastManager.getInstance(this).sendBroadcast(splashIntent);
		broadcastFromDialer("broadcast_message_stun_processed", "");
		isStunProcessed=true;
	}

    /**
     * Skips the notification under the same "conversation is open" test that marks messages as
     * read in handleReceivedMessage.
     */
    public final void showNotification(String from, String msg, String groupId) {
        if (SendMessageActivity.visible && ((groupId.length() == 0 && from.equalsIgnoreCase(SendMessageActivity.peerNumber)) || groupId.equalsIgnoreCase(SendMessageActivity.groupId))) {
            return;
        }
        notifier = Notifier.getInstance(this);
        notifier.show(from, msg);
    }

    /**
     * Nothing is posted unless SIPProvider.publishEnabled is true.
     */
    public final void onRegistrationUpdate(String s) {
        if (SIPProvider.publishEnabled) {
            serviceHandler.post(new PublishTask(this, s));
        }
    }

    public final void updateRateDuration(String s) {
        broadcastToDialpad("rate_duration", s);
    }

    public final String getGcmRegistrationId() {
        return prefs.getString("gcm_registration_id", "");
    }

    /**
     * Reads the same "username" key as getUsername.
     */
    public final String getLoginName() {
        return prefs.getString("username", "");
    }

    /**
     * Write-once: a stored access value is never replaced.
     */
    public final void saveAccess(String access) {
        if (getAccess().length() == 0) {
            prefs.edit().putString("access", access).commit();
        }
    }

    /**
     * The new hash is saved as soon as the download task is posted, not after the download
     * finishes.
     */
    public final void updateProfilePic(String s) {
        if (!s.equals(prefs.getString("mypichash", ""))) {
            Log.i("MobileDialer", "in downloaing pro pic");
            serviceHandler.post(new DownloadProPicTask(this));
            prefs.edit().putString("mypichash", s).commit();
        }
    }

    /**
     * Compares the new hash s1 with the one stored for group s. Saving the new hash is left to the
     * posted task, which gets both values.
     */
    public final void updateGroupPic(String s, String s1) {
        if (!s1.equals(dbHelper.getPicHash(s))) {
            Log.i("MobileDialer", "in downloaing pro pic");
            serviceHandler.post(new DownloadGroupPicTask(this, s, s1));
        }
    }

    /**
     * Saves the group and adds a system message. The text depends on whether this user is the
     * creator, and it falls back to the raw number when the contacts have no name for the creator.
     */
    public final void onGroupCreated(String creator, String callId, String groupId, String name, String members, int admin)
	{
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("com.elvalio.itelmobiledialer.message.group_created", groupId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		dbHelper.saveGroup(groupId, name, members, admin);
		if(creator.equals(getUsername()))
		{
			dbHelper.insertSystemMessage(callId, groupId, "Group has been created");
			return;
		}
		String creatorName = ContactUtils.getContactName(this, creator);
		if(creatorName == null)
			creatorName = creator;
		dbHelper.insertSystemMessage(callId, groupId, creatorName + " has added you to the group");
	}

	public final void updateGroupInfo(String groupId, String name, String members, int admin, int active)
	{
		// The broadcast goes out before the database row is updated.
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("update_group_info", groupId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		dbHelper.updateGroup(groupId, name, members, admin, active);
	}

	public final void updateGroupMembers(String s)
	{
		broadcastToMessaging("update_group_members", s);
	}

	public final void notifyGroupLeft(String s)
	{
		broadcastToMessaging("group_left", s);
	}

	public final void notifyGroupJoined(String s)
	{
		broadcastToMessaging("group_joined", s);
	}

	public final void notifyGroupNameChanged(String s)
	{
		broadcastToMessaging("update_group_name", s);
	}

	/**
	 * Adds an account only when both a username and a password are stored. The account type is the
	 * package name, and the password is saved with the account.
	 */
	public final void addAccount()
	{
		if(!getUsername().equals("") && !getPassword().equals(""))
		{
			Account account = new Account(getUsername(), getPackageName());
			AccountManager.get(this).addAccountExplicitly(account, getPassword(), null);
		}
	}

	/**
	 * An empty or null username leaves the stored one unchanged, but the PIN is always saved as
	 * TEMP_PIN for onSignupSuccess.
	 */
	public final void onPinReceived(String username, String pin)
	{
		if(username != null)
			if(username.length() != 0)
				prefs.edit().putString("username", username).commit();
		prefs.edit().putString("TEMP_PIN", pin).commit();
		broadcastToSignup("requesttype", "pin_received");
	}

	public final void refreshUi()
	{
		serviceHandler.post(new ReloadTask(this));
	}

	public final void refreshCalls()
	{
		serviceHandler.post(new RefreshTask(this));
	}

	public final void setStatusText(String s)
	{
		serviceHandler.post(new SetStatusTask(this, s));
	}

	/**
	 * The int travels as a string extra.
	 */
	public final void sendVideoAccept(int i)
	{
		broadcastFromDialer("video_accept", String.valueOf(i));
	}

	/**
	 * Each failed one-to-one message for the number is rebuilt as an outgoing, read message with
	 * status -1 and queued in the provider's message store. A row that throws is logged and
	 * skipped. A null cursor does nothing, and with no provider, rows are read but nothing is
	 * queued.
	 */
	public final void resendFailedMessages(String number)
	{
		Cursor cursor = dbHelper.getFailedMessages(number);
		if(cursor != null)
		{
			Log.d("DialerService", "Failed File Count for " + number + " is : " + cursor.getCount());
			if(cursor.moveToFirst())
			{
				do
					try
					{
						ChatMessage chatmessage = new ChatMessage();
						chatmessage.timestamp = cursor.getLong(cursor.getColumnIndex("date"));
						chatmessage.from = number;
						chatmessage.groupId = "";
						chatmessage.read = 1;
						chatmessage.content = cursor.getString(cursor.getColumnIndex("messagecontent"));
						chatmessage.direction = 0;
						chatmessage.callId = cursor.getString(cursor.getColumnIndex("callerid"));
						chatmessage.status = -1;
						if(sipProvider != null)
							sipProvider.messageStore.insertMessage(chatmessage);
					}
					catch(Exception exception)
					{
						exception.printStackTrace();
					}
				while(cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * Maps status codes to localized strings; any unlisted code returns "". Example: 2 gives the
	 * "unregistered" text that pauseRegistration shows, and 3 gives "registered".
	 */
	public final String getStatusText(int i)
	{
		String s = "";
		switch(i)
		{
		default:
			break;

		case 22: 
			s = getString(R.string.opcode);
			break;

		case 19:
			s = getString(R.string.you_have_removed_someone_from_group);
			break;

		case 17:
			s = getString(R.string.you_left_the_group);
			break;

		case 2:
			s = getString(R.string.unregistered);
			break;

		case 18:
			s = getString(R.string.someone_left_group);
			break;

		case 3:
			s = getString(R.string.registered);
			break;

		case 1:
			s = getString(R.string.registering);
			break;

		case 16:
			s = getString(R.string.someone_has_removed_you_from_the_group);
			break;

		case 11:
			s = getString(R.string.you_have_left_the_group);
			break;

		case 4:
			s = getString(R.string.connected);
			break;

		case 5:
			s = getString(R.string.invalid_code);
			break;

		case 6:
			s = getString(R.string.incoming_call);
			break;

		case 8:
			s = getString(R.string.call_progressing);
			break;

		case 14:
			s = getString(R.string.someone_has_changed_group_name);
			break;

		case 20:
			s = getString(R.string.someone_has_removed_someone_from_the_group);
			break;

		case 13:
			s = getString(R.string.you_have_changed_group_name);
			break;

		case 9:
			s = getString(R.string.group_has_been_created);
			break;

		case 15:
			s = getString(R.string.you_have_added_someone_to_this_group);
			break;

		case 10:
			s = getString(R.string.someone_has_added_you_to_this_group);
			break;

		case 21:
			s = getString(R.string.balance_colon);
			break;

		case 12:
			s = getString(R.string.someone_has_added_someone_to_group);
			break;

		case 7:
			s = getString(R.string.invalid_login);
			break;
		}
		return s;
	}

	// chooses VoIP or call-through depending on the network and the user's settings
	static void placeCall(DialerService service, String s, int i)
	{
		// With no provider the mode stays 0, and i is not stored as callType.
		int mode = 0;
		try
		{
			if(service.sipProvider != null)
			{
				mode = service.sipProvider.getCallMode();
				service.sipProvider.callType = i;
			}
			switch(mode)
			{
			case 0:
				// VoIP is chosen first only when the network is up, call-through is off and VoIP
				// is on. If call-through is off and this test fails, no call is placed.
				if(ImageFileFactory.isNetworkAvailable(service) && !SIPProvider.getStunInfo().CALLTHROUGH && SIPProvider.getStunInfo().VOIP)
				{
					service.placeSipCall(s);
					break;
				}
				if(SIPProvider.getStunInfo().CALLTHROUGH)
				{
					// && binds before ||. Example: with a provider present and registered false,
					// call-through is used even on Wi-Fi; with no network, call-through is used
					// too.
					if(service.sipProvider != null && !SIPProvider.registered || !ImageFileFactory.isNetworkAvailable(service))
					{
						service.placeCallThrough(s);
						break;
					}
					// The Wi-Fi and mobile-data choices are stored as the resource id of the
					// selected option, and both default to VoIP. When neither connection matches a
					// stored choice, nothing is dialed.
					if(ImageFileFactory.isWifiConnected(service) && service.prefs.getInt("wifion", R.id.wifi_on_voip) == R.id.wifi_on_voip)
					{
						service.placeSipCall(s);
						break;
					}
					if(ImageFileFactory.isWifiConnected(service) && service.prefs.getInt("wifion", R.id.wifi_on_voip) == R.id.wifi_on_call_through)
					{
						service.placeCallThrough(s);
						break;
					}
					if(ImageFileFactory.isMobileDataConnected(service) && service.prefs.getInt("gon", R.id.g_on_voip) == R.id.g_on_voip)
					{
						service.placeSipCall(s);
						break;
					}
					if(ImageFileFactory.isMobileDataConnected(service) && service.prefs.getInt("gon", R.id.g_on_voip) == R.id.g_on_call_through)
					{
						service.placeCallThrough(s);
					}
				}
				break;

			case 1:
				(new CallInProgressThread(service)).start();
				break;

			default:
				break;
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * A missing provider or SMS server does nothing silently. A server port of 0 shows the
	 * missing-SMS prompt instead of opening the screen, which takes the number under "to1".
	 */
	static void openSmsScreen(DialerService service, String number)
	{
		if(!SIPProvider.registered)
		{
			Toast.makeText(service, R.string.dialer_not_registered, Toast.LENGTH_LONG).show();
		} else if(service.sipProvider != null && service.sipProvider.smsServer != null)
		{
			if(service.sipProvider.smsServer.getPort() == 0)
			{
				Toast.makeText(service, service.getText(R.string.sms_missing_prompt), Toast.LENGTH_LONG).show();
			} else
			{
				Intent intent = new Intent(service, NewSMSActivity.class);
				intent.putExtra("to1", number);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
			}
		}
	}

}
