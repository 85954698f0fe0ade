package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.CallState;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * The app's signalling with the operator's switch. DialerService makes one in onCreate; its session
 * (provisioning with the op code, the link to the switch, registration and what the switch sends)
 * runs on its own thread and reports to the screens through DialerService's public callbacks.
 * The switch's address is what provisioning stored under switch_ip / switch_port
 * (DialerService.getSwitchIp(), getSwitchPort()).
 */
public class SIPProvider implements Runnable {

    // One flag under two names: setRegistrationStatus sets both.
    public static volatile boolean registered = false;
    public static volatile boolean isRegistered = false;
    // true while the session is connected to the switch
    public static volatile boolean online = false;
    public static volatile boolean callActive = false;
    // presence publishing, as provisioning allows it
    public static volatile boolean publishEnabled = false;
    // One call state under two names: setCallState sets both.
    public static volatile CallState phoneState = CallState.READY;
    public static volatile CallState currentCallState = CallState.READY;
    // the media (RTP) socket of the current call
    public static volatile DatagramSocket rtpSocket;

    private static volatile SIPProvider instance;
    private static volatile StunInfo stunInfo = new StunInfo();
    private static volatile String callId = "";

    final DialerService service;
    // the link to the switch, null while no session is connected
    public volatile SignallingSocket socket;
    // the operator's SMS server (port 0: none), as provisioning gives it
    public volatile InetSocketAddress smsServer;
    // 0 voice, 1 video: the type of the call being placed
    public volatile int callType = 0;
    public volatile String profilePictureBaseUrl = "";
    // outgoing chat messages waiting for the switch
    public final MessageStore messageStore = new MessageStore();
    // a status code of DialerService.getStatusText (1 registering, 3 registered, 5 invalid code,
    // 7 invalid login ...), 0 when there is no registration
    private volatile int registrationStatus = 0;
    private Thread sessionThread;

    public SIPProvider(DialerService service) {
        this.service = service;
        instance = this;
    }

    public static SIPProvider getInstance() {
        return instance;
    }

    /** What provisioning told about the operator; all flags off until it answers. */
    public static StunInfo getStunInfo() {
        return stunInfo;
    }

    public static StunInfo getConfig() {
        return getStunInfo();
    }

    /** The call id of the current (or last) call. */
    public static String getCallId() {
        return callId;
    }

    static void setCallState(CallState state) {
        phoneState = state;
        currentCallState = state;
    }

    /** Starts a new session on its own thread; a running one ends first. */
    public synchronized void start() {
        stopSignalling();
        sessionThread = new Thread(this, "SIPProvider");
        sessionThread.start();
    }

    /** The session. */
    public void run() {
        setRegistrationStatus(1);
        service.updateRegistrationImage(false);
        service.updateDisplayStatus(service.getStatusText(1));
        // Still to come (signalling issue): provisioning with the op code (StunInfo, switch address,
        // handleStunProcessed), the SignallingSocket to the switch, REGISTER, and the loop over
        // what the switch sends.
    }

    /** Sends a REGISTER with the stored username and password (signalling issue). */
    public void register() {
    }

    public void setRegistrationStatus(int status) {
        registrationStatus = status;
        registered = status == 3;
        isRegistered = registered;
    }

    /** Ends the session: the link to the switch closes and the registration is gone. */
    public synchronized void stopSignalling() {
        SignallingSocket link = socket;
        socket = null;
        if (link != null)
            link.close();
        if (sessionThread != null) {
            sessionThread.interrupt();
            sessionThread = null;
        }
        online = false;
        setRegistrationStatus(0);
    }

    /** Provisions and registers again (network change). */
    public void reconnect() {
        start();
    }

    /** 1 while a call is in progress, else 0. */
    public int getCallMode() {
        return callActive ? 1 : 0;
    }

    // Calls (voice-calls issue).
    public void makeCall(String number) {
    }

    public void acceptCall() {
    }

    public void endCall() {
    }

    public void sendDtmf(String digit) {
    }

    /** Asks the switch the rate and possible duration of a call to the number; the answer goes to
     *  DialerService.updateRateDuration (voice-calls issue). */
    public void getRate(String number) {
    }

    // Messaging, groups and presence (messaging issue).
    public void sendMessage(String to, String text) {
    }

    public void sendGroupMessage(String groupId, String text) {
    }

    public void sendFile(String to, String path) {
    }

    public void joinGroup(String groupId) {
    }

    public void createGroup(String members, String name) {
    }

    public void addGroupMembers(String groupId, String members) {
    }

    public void removeGroupMembers(String groupId, String members) {
    }

    public void leaveGroup(String groupId) {
    }

    public void changeGroupName(String groupId, String name) {
    }

    public void publish(String note) {
    }

    // Signup and SMS through the operator's SMS server (signup and SMS issue).
    public void requestSignup(String number) {
    }

    public void verifyPin(String number, String pin) {
    }

    public void sendSms(String to, String text) {
    }
}
