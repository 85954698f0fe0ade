/*
 * A session thread alternates between waiting on the current link and acting on two deadlines: the
 * next REGISTER (refreshAt) and the next call-duration tick (tickAt). Requests from elsewhere
 * leave on the single outbox thread, on short-lived threads (sendAside, sendSms) or on the
 * caller's thread. Most call-state changes and every send are synchronized on the provider, so
 * they do not interleave with dispatch. Static volatile fields (registered, callActive,
 * phoneState, rtpSocket, callId) let other classes read the session's state without a reference. A
 * session ends when stopSignalling or a later open replaces link, so the loop's test link == mine
 * fails.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.newMessaging.Message;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.ImageFileFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's signalling with the operator's switch. DialerService makes one in onCreate; its session
 * (provisioning with the op code, the link to the switch, registration and what the switch sends)
 * runs on its own thread and reports to the screens through DialerService's public callbacks.
 * The switch's address is what provisioning stored under switch_ip / switch_port
 * (DialerService.getSwitchIp(), getSwitchPort()). The protocol is described at the top of the
 * stand-in switch, stubs/src/stubs/Switch.java; what the switch sends comes to dispatch().
 */
public class SIPProvider implements Runnable {

    /**
     * True only while the last status was 3; setRegistrationStatus is its only writer in this
     * class.
     */
    public static volatile boolean registered = false;
    public static volatile boolean online = false;
    /**
     * Set by begin and cleared by ended; while true, the session loop wakes every second and an
     * incoming INVITE is refused as busy.
     */
    public static volatile boolean callActive = false;
    // presence publishing, as provisioning allows it
    public static volatile boolean publishEnabled = false;
    // the call's state, set by setCallState
    public static volatile CallState phoneState = CallState.READY;
    // the media (RTP) socket of the current call
    public static volatile DatagramSocket rtpSocket;

    /**
     * The last provider constructed; a new one replaces it.
     */
    private static volatile SIPProvider instance;
    /**
     * Replaced as a whole after provisioning, so a reader sees either the default or a fully
     * filled one, never one half filled.
     */
    private static volatile StunInfo stunInfo = new StunInfo();
    /**
     * makeCall sets a random hex id and an incoming INVITE sets the switch's; dispatch compares
     * answers and BYEs against it.
     */
    private static volatile String callId = "";

    final DialerService service;
    // the link to the switch, null while no session is connected
    public volatile SignallingSocket socket;
    // the operator's SMS server (port 0: none), as provisioning gives it
    public volatile InetSocketAddress smsServer;
    // 0 voice, 1 video: the type of the call being placed
    public volatile int callType = 0;
    /**
     * Empty until provisioning gives the Pictures value; DownloadProPicTask joins it with
     * pictureHash.
     */
    public volatile String profilePictureBaseUrl = "";
    // the hash of the user's own picture, as the last registration told it
    public volatile String pictureHash = "";
    // where files sent go (HTTP PUT), as provisioning gives it
    volatile String filesUrl;
    // requests of the screens leave from this thread, the main thread does no network work
    final ExecutorService outbox = Executors.newSingleThreadExecutor();
    // outgoing chat messages waiting for the switch
    public final MessageStore messageStore = new MessageStore(this);
    /**
     * The thread of the current session; open refuses any other thread, so a session that start
     * has replaced cannot open a new link.
     */
    private Thread sessionThread;
    // the session's link: to the provisioning server, then to the switch
    private volatile SignallingSocket link;
    // when the next REGISTER goes out: a refresh, or a retry of one not answered
    private volatile long refreshAt;
    /**
     * Incremented under the provider's lock in send, so each request gets a fresh number whatever
     * thread sends it.
     */
    private int cseq;
    // the current call: its other side, the INVITE it answers (null for a call placed here), when
    // it began and connected (0 not yet), when the next duration tick is due
    private String peer;
    /**
     * Besides being the INVITE to answer, null marks a call placed here, which decides the log
     * type in ended and the video_accept in connect.
     */
    private Map<String, String> invite;
    /**
     * connectedAt 0 means not connected yet; the duration shown and logged counts from
     * connectedAt, not startedAt.
     */
    private long startedAt, connectedAt;
    // its Codec (PCMU for voice, else video: the offer, then the one chosen) and its audio socket:
    // rtpSocket for voice; a video call's video goes on rtpSocket, its audio on a socket of its own
    private String codec;
    /**
     * The same object as rtpSocket for a voice call; connect and dispatch tell voice from video by
     * that identity.
     */
    private DatagramSocket audio;
    /**
     * Long.MAX_VALUE while no call is connected, so it never wins the deadline test in run.
     */
    private volatile long tickAt = Long.MAX_VALUE;
    // a request not answered is sent again after this
    static final int RETRY_MS = 2000;

    /**
     * Only stores the service and publishes the instance; no thread or socket exists until start.
     */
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

    /** The call id of the current (or last) call. */
    public static String getCallId() {
        return callId;
    }

    public static void setCallState(CallState state) {
        phoneState = state;
    }

    /** Starts a new session on its own thread; a running one ends first. */
    public synchronized void start() {
        // Holds the same lock as open. Clearing sessionThread in stopSignalling makes the old
        // session's next open throw, ending that run before the new thread starts.
        stopSignalling();
        sessionThread = new Thread(this, "SIPProvider");
        sessionThread.start();
    }

    /** The session: provisioning with the op code, the link to the switch, REGISTER, and the loop
     *  over what the switch sends, until stopSignalling closes the link. */
    public void run() {
        // Status 1 marks the attempt and clears registered until a 200 answer to REGISTER.
        setRegistrationStatus(1);
        service.updateRegistrationImage(false);
        service.updateDisplayStatus(service.getStatusText(1));
        SharedPreferences prefs = service.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        try {
            // A stored provisioning_address overrides the string resource; it must be host:port
            // with a numeric port, since both parts are used unchecked.
            String[] address = prefs.getString("provisioning_address", service.getString(R.string.provisioning_address)).split(":");
            SignallingSocket mine = open(address[0], Integer.parseInt(address[1]), false);
            String answer = null;
            // PROVISION is repeated every RETRY_MS until an answer arrives, with no limit on
            // attempts.
            while (answer == null) {
                send(mine, "PROVISION " + service.getOpCode());
                answer = mine.receive(RETRY_MS);
            }
            Map<String, String> m = parse(answer);
            // Any status line but 200 makes the user choose an operator (status 5) and ends this
            // run; the link stays open until the next start or stop closes it.
            if (!m.get("").startsWith("SIP/2.0 200")) {
                setRegistrationStatus(5);
                service.updateDisplayStatus(service.getStatusText(5));
                service.requestOperator();
                return;
            }
            StunInfo info = new StunInfo();
            // Flags is split on spaces and commas. Each name matching a public boolean field of
            // StunInfo turns that field on, e.g. IM; unknown names, and names of fields that are
            // not boolean, fall into the empty catch.
            for (String flag : m.get("Flags").split("[ ,]+"))
                try {
                    StunInfo.class.getField(flag).setBoolean(info, true);
                } catch (Exception e) {
                }
            // An empty Signup header adds nothing, where splitting it would have added one empty
            // number.
            if (m.get("Signup").length() > 0)
                info.signupNumbers.addAll(Arrays.asList(m.get("Signup").split(",")));
            // TopUp must be a number; it becomes the port of the top-up server.
            info.mobileTopUpServerPort = Integer.parseInt(m.get("TopUp"));
            stunInfo = info;
            // Presence publishing follows the IM flag.
            publishEnabled = info.IM;
            String[] sw = m.get("Switch").split(":");
            // commit writes before returning, so getSwitchIp and getSwitchPort below already see
            // these values.
            prefs.edit().putString("switch_ip", sw[0]).putString("switch_port", sw[1]).commit();
            // The SMS server is on the switch's host, at the port given in Sms.
            smsServer = new InetSocketAddress(sw[0], Integer.parseInt(m.get("Sms")));
            profilePictureBaseUrl = m.get("Pictures");
            filesUrl = m.get("Files");
            service.setOperatorName(m.get("Name"));
            service.setOperatorWebsite(m.get("Website"));
            service.saveAccess(m.get("Access"));
            // Opening the switch link closes the provisioning one and, since toSwitch is true,
            // publishes it as socket, which register and every other request use.
            mine = open(service.getSwitchIp(), service.getSwitchPort(), true);
            // A refreshAt of 0 is already due, so the loop's first pass sends REGISTER at once.
            refreshAt = 0;
            service.handleStunProcessed();
            // Loops only while this session's link is current; stopSignalling or a newer open
            // changes link and ends it.
            while (link == mine) {
                // during a call it looks again each second: acceptCall, on another thread, sets the first tick
                long wait = Math.min(Math.min(refreshAt, tickAt) - System.currentTimeMillis(), callActive ? 1000 : Long.MAX_VALUE);
                // A due tick goes before a due refresh; continue recomputes the wait, so the
                // refresh follows on the next pass.
                if (wait <= 0) {
                    if (tickAt <= System.currentTimeMillis())
                        tick();
                    else
                        register();
                    continue;
                }
                // Clamped into int range for receive's timeout.
                String s = mine.receive((int) Math.min(wait, Integer.MAX_VALUE));
                if (s != null)
                    synchronized (this) {
                        // Checked again under the lock: stopSignalling may have replaced the link
                        // while receive waited, and a message from an ended session is then
                        // dropped.
                        if (link == mine)
                            dispatch(parse(s));
                    }
            }
        } catch (IOException e) {
            // the link was closed: the session is over
        }
    }

    /** Everything the switch sends: answers to our requests, by the method of their CSeq, and
     *  the requests it passes on, by their verb. */
    private void dispatch(Map<String, String> m) throws IOException {
        // The status or request line in words: "SIP/2.0 200 OK" gives {SIP/2.0, 200, OK}, while a
        // request has its verb first.
        String[] first = m.get("").split(" ");
        // Every message needs a CSeq of the form "n METHOD"; for an answer, that method tells
        // which request it answers.
        String method = m.get("CSeq").split(" ")[1];
        // Answers and BYEs count only for the active call with the same Call-ID; late ones for an
        // ended call fall through.
        boolean thisCall = callActive && callId.equals(m.get("Call-ID"));
        if (first[0].equals("SIP/2.0")) {
            if (method.equals("REGISTER"))
                onRegistered(first[1].equals("200"), m);
            else if (method.equals("SIGNUP"))
                service.onSmsAcknowledged();
            else if (method.equals("VERIFY") && first[1].equals("200"))
                service.onSignupSuccess();
            else if (method.equals("VERIFY"))
                service.onSignupFailed();
            else if (method.equals("MESSAGE"))
                ChatDatabase.getInstance(service).setDeliveryStatus(m.get("Call-ID"), first[1].equals("200") ? 200 : 404);
            else if (method.equals("SUBSCRIBERS"))
                for (String n : text(m).split(","))
                    service.updateSavedNumber(n);
            else if (method.equals("RATE") && first[1].equals("200"))
                service.updateRateDuration(service.getString(R.string.rate_duration, m.get("Rate"), m.get("Duration")));
            else if (method.equals("INVITE") && thisCall && first[1].equals("180")) {
                // 180 means the other side is ringing: the state becomes PROGRESSING, with status
                // text 8.
                setCallState(CallState.PROGRESSING);
                service.showStatus(service.getStatusText(8));
            } else if (method.equals("INVITE") && thisCall && first[1].equals("200"))
                connect(m);
            else if (method.equals("INVITE") && thisCall && first[1].compareTo("300") >= 0) {
                // compareTo is a string comparison, which orders three-digit codes correctly.
                // substring(12) drops "SIP/2.0 " and the code with its space, e.g. "SIP/2.0 486
                // Busy Here" leaves "Busy Here".
                service.showStatus(m.get("").substring(12));
                // the screen closes at once: the reason stays on the dialpad's info line
                service.sendUpdateInfo(m.get("").substring(12));
                ended();
            }
        } else if (first[0].equals("INVITE")) {
            // A second incoming call is refused 486 at once, leaving the current call untouched.
            if (callActive) {
                reply(m, "486 Busy Here");
                return;
            }
            // The switch's Call-ID becomes the current one, so the later BYE and the answers
            // match.
            callId = m.get("Call-ID");
            // Only the first codec offered is kept, e.g. "H264 H263-1998" gives H264 and a video
            // call, while PCMU gives a voice call.
            begin(m.get("From"), m, m.get("Codec").split(" ")[0]);
            setCallState(CallState.INCOMING);
            reply(m, "180 Ringing");
            // begin made audio the same socket as rtpSocket only for PCMU. The video screen gets
            // the codec's digits only, e.g. H264 gives "264" and H263-1998 gives "2631998".
            if (audio == rtpSocket)
                service.startCallActivity("incoming", peer);
            else
                service.startVideoCall("incoming", peer, codec.replaceAll("\\D", ""));
        } else if (first[0].equals("BYE") && thisCall)
            ended();
        else if (first[0].equals("MESSAGE"))
            outbox.execute(() -> onMessage(m));
        else if (first[0].equals("NOTIFY")) {
            // State must be a number; the arrival time is passed as a string of milliseconds.
            service.updateContactStatus(m.get("From"), Integer.parseInt(m.get("State")), String.valueOf(System.currentTimeMillis()));
            ChatDatabase.getInstance(service).setPresenceNote(m.get("From"), text(m));
        } else if (first[0].equals("GROUP"))
            onGroup(first[1], m);
    }

    /** A message from the switch: stored and shown; a file is fetched first. */
    private void onMessage(Map<String, String> m) {
        // Runs on the outbox thread, so a file download here does not hold up the session loop.
        String text = text(m), url = m.get("File");
        try {
            if (url != null && url.length() > 0) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                dir.mkdirs();
                // The saved name is the URL's last path segment, decoded, e.g. ".../a%20b.jpg" is
                // saved as "a b.jpg" in Downloads.
                File file = new File(dir, URLDecoder.decode(url.replaceAll(".*/", ""), "UTF-8"));
                http(url, file, false);
                // The stored text then points at the local copy, in the same "[file]:" form that
                // sendFile uses.
                text = "[file]:" + file.getPath();
            }
        } catch (IOException e) {
            // A failed download drops the whole message: nothing is stored or shown.
            return;
        }
        service.handleReceivedMessage(m.get("Call-ID"), new Message(m.get("Call-ID"), m.get("From"), service.getUsername(), text,
                System.currentTimeMillis(), m.get("Group"), m.get("Name"), m.get("Members")));
    }

    /** A group's news: created, or its members or name changed, with a line saying who did what. */
    private void onGroup(String id, Map<String, String> m) {
        String me = service.getUsername(), by = m.get("By"), event = m.get("Event"), members = m.get("Members");
        // admin is 1 when the Admin header names this user, else 0.
        int admin = me.equals(m.get("Admin")) ? 1 : 0;
        // A created event goes straight to onGroupCreated, with the CSeq value passed along, and
        // adds no system line here.
        if (event.equals("created")) {
            service.onGroupCreated(by, m.get("CSeq"), id, m.get("Name"), members, admin);
            return;
        }
        // in: this user is a member after the change; forMe: this user is among those the change
        // names in Who.
        boolean in = Arrays.asList(members.split(",")).contains(me), forMe = Arrays.asList(m.get("Who").split(",")).contains(me);
        service.updateGroupInfo(id, m.get("Name"), members, admin, in ? 1 : 0);
        // the status texts of getStatusText: by me, about me, about others
        int e = Arrays.asList("added", "removed", "left", "renamed").indexOf(event);
        // Events other than these four add no line, but still update and notify below.
        if (e >= 0) {
            String who = "";
            // Joins the display names of everyone in Who with ", "; a number with no contact name
            // stays a number.
            for (String n : m.get("Who").split(","))
                who += (who.length() > 0 ? ", " : "") + name(n);
            // Three texts per event, picked by e * 3 plus 0 (by me), 1 (about me) or 2 (about
            // others); e.g. removed (e = 1) by someone else with me in Who gives index 4, status
            // text 16.
            String line = service.getStatusText(new int[] { 15, 10, 12, 19, 16, 20, 17, 17, 18, 13, 14, 14 }[e * 3 + (me.equals(by) ? 0 : forMe ? 1 : 2)]);
            // "Someone" becomes the actor's name and "someone" the names from Who; the CSeq value
            // is the line's id.
            ChatDatabase.getInstance(service).insertSystemMessage(m.get("CSeq"), id, line.replace("Someone", name(by)).replace("someone", who));
        }
        // One notification per event, first match wins: no longer a member, then added by someone
        // else, then renamed, else a member change.
        if (!in)
            service.notifyGroupLeft(id);
        else if (forMe && !me.equals(by))
            service.notifyGroupJoined(id);
        else if (event.equals("renamed"))
            service.notifyGroupNameChanged(id);
        else
            service.updateGroupMembers(id);
    }

    /**
     * Falls back to the bare number when the contact lookup gives null.
     */
    private String name(String number) {
        String name = ContactUtils.getContactName(service, number);
        return name == null ? number : name;
    }

    private void onRegistered(boolean ok, Map<String, String> m) {
        // 3 registered, 7 failed.
        int status = ok ? 3 : 7;
        // Read before the status changes, so first is true on the first success after being
        // unregistered.
        boolean first = !registered;
        // Refreshes at half the granted lifetime, e.g. Expires 3600 gives 3600 * 500 ms = 1800 s;
        // a failure sets MAX_VALUE, so no REGISTER goes out again until something calls register.
        refreshAt = ok ? System.currentTimeMillis() + Long.parseLong(m.get("Expires")) * 500 : Long.MAX_VALUE;
        setRegistrationStatus(status);
        service.updateRegistrationImage(ok);
        service.updateDisplayStatus(service.getStatusText(status));
        if (!ok)
            return;
        service.updateBalance(m.get("Balance"));
        // Pic is optional; without it the stored hash stays as it was.
        if (m.containsKey("Pic"))
            service.updateProfilePic(pictureHash = m.get("Pic"));
        service.addAccount();
        // Subscribers are asked only on the first success, not on each refresh.
        if (first)
            findSubscribers();
        service.updateOperatorWebsite();
        service.onRegistrationUpdate(service.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("presence_note", ""));
        // the messages not delivered go again, chat by chat
        Cursor chats = ChatDatabase.getInstance(service).getHistory(null, null, false, Integer.MAX_VALUE);
        // Each history row whose column 5 is null has the chat named in column 1 resent.
        while (chats.moveToNext())
            if (chats.isNull(5))
                service.resendFailedMessages(chats.getString(1));
        chats.close();
    }

    /** The session's next link, to the provisioning server or (toSwitch) the switch. */
    private synchronized SignallingSocket open(String ip, int port, boolean toSwitch) throws IOException {
        // Only the current session's thread may open; a thread that start or stopSignalling has
        // replaced gets an IOException, which ends its run.
        if (sessionThread != Thread.currentThread())
            throw new SocketException("stopped");
        // One link at a time: the previous one, e.g. to the provisioning server, is closed first.
        if (link != null)
            link.close();
        link = new SignallingSocket(new InetSocketAddress(ip, port));
        if (toSwitch)
            socket = link;
        return link;
    }

    /** Sends a request: "VERB arg SIP/2.0", its CSeq, then "Name: value" headers. */
    synchronized void send(SignallingSocket to, String request, String... headers) throws IOException {
        // E.g. send(to, "RATE 555") writes "RATE 555 SIP/2.0", then "CSeq: 7 RATE" with the next
        // number, each line ending in CRLF; the lock keeps the counter and concurrent writes in
        // order.
        write(to, request + " SIP/2.0\r\nCSeq: " + ++cseq + ' ' + request.split(" ")[0], headers);
    }

    /** Answers a request the switch passed on: its CSeq and Call-ID, then the headers. */
    private void reply(Map<String, String> request, String status, String... headers) throws IOException {
        // Always on socket, the switch link, echoing the request's CSeq and Call-ID unchanged.
        write(socket, "SIP/2.0 " + status + "\r\nCSeq: " + request.get("CSeq") + "\r\nCall-ID: " + request.get("Call-ID"), headers);
    }

    /**
     * A header passed as "\r\n" + text ends the headers with a blank line and puts the text after
     * it, which parse reads back as "body".
     */
    private void write(SignallingSocket to, String first, String... headers) throws IOException {
        StringBuilder b = new StringBuilder(first);
        for (String h : headers)
            b.append("\r\n").append(h);
        to.send(b.append("\r\n").toString());
    }

    /** A message as a map: "" its first line, then its headers by name, "body" what follows a
     *  blank line. */
    static Map<String, String> parse(String text) {
        Map<String, String> m = new HashMap<String, String>();
        // Splits at the first blank line only, so a body holding blank lines stays whole.
        String[] parts = text.split("\r\n\r\n", 2);
        if (parts.length > 1)
            m.put("body", parts[1]);
        String[] lines = parts[0].split("\r\n");
        m.put("", lines[0]);
        for (int i = 1; i < lines.length; i++) {
            // Lines without ": " after a non-empty name are skipped; a repeated header keeps its
            // last value.
            int colon = lines[i].indexOf(": ");
            if (colon > 0)
                m.put(lines[i].substring(0, colon), lines[i].substring(colon + 2));
        }
        return m;
    }

    /** Sends a REGISTER with the stored username and password; the answer comes to dispatch. Before
     *  the link to the switch is up there is nothing to do: the session registers once it is. */
    public void register() {
        SignallingSocket to = socket;
        if (to == null)
            return;
        // Set before sending, so an unanswered REGISTER is sent again RETRY_MS later; onRegistered
        // moves it on when the answer comes.
        refreshAt = System.currentTimeMillis() + RETRY_MS;
        try {
            // A failed send is dropped; the retry deadline set above still applies.
            send(to, "REGISTER " + service.getUsername(), "Password: " + service.getPassword());
        } catch (IOException e) {
        }
    }

    /**
     * Only status 3 sets registered; the other statuses used here (0, 1, 5, 7) all clear it.
     */
    public void setRegistrationStatus(int status) {
        registered = status == 3;
    }

    /** Ends the session: a call in progress ends, it unregisters ("Expires: 0"), the link closes and
     *  the registration is gone. */
    public synchronized void stopSignalling() {
        // The call ends first, while socket is still set, so its BYE or decline can still be sent.
        endCall();
        if (socket != null)
            try {
                // Expires 0 unregisters; a failed send is ignored and the stop goes on.
                send(socket, "REGISTER " + service.getUsername(), "Password: " + service.getPassword(), "Expires: 0");
            } catch (IOException e) {
            }
        if (link != null)
            link.close();
        // Clearing link ends the session loop, and clearing sessionThread makes any later open
        // from the old thread throw.
        socket = null;
        link = null;
        sessionThread = null;
        setRegistrationStatus(0);
    }

    /** Provisions and registers again (network change); called on the main thread, which does no
     *  network work. */
    public void reconnect() {
        // A short-lived thread runs start, whose stop step sends the unregister over the network.
        new Thread(this::start).start();
    }

    /** 1 while a call is in progress, else 0. */
    public int getCallMode() {
        return callActive ? 1 : 0;
    }

    /** Places a call (callType 1: video, H.264 or H.263-1998): an INVITE with the ports of the call's
     *  RTP sockets; the switch's answers come to dispatch. */
    public synchronized void makeCall(String number) {
        // A fresh random 64-bit id in hex, e.g. -1 gives "ffffffffffffffff"; dispatch matches the
        // switch's answers by it.
        callId = Long.toHexString(new Random().nextLong());
        try {
            // A callType of 1 offers both video codecs; any other value offers voice only.
            begin(number, null, callType == 1 ? "H264 H263-1998" : "PCMU");
            // Any exception, including one from a null socket, goes to ended, which logs the call
            // and closes its screens.
            send(socket, "INVITE " + number, "Call-ID: " + callId, "Codec: " + codec, "Media: " + rtpSocket.getLocalPort(), "Audio: " + audio.getLocalPort());
        } catch (Exception e) {
            // no link to the switch
            ended();
        }
    }

    /**
     * Opens the call's socket on a free local port; PCMU uses that one socket for everything,
     * while video gets a second one for audio.
     */
    private void begin(String number, Map<String, String> m, String codec) throws IOException {
        peer = number;
        invite = m;
        startedAt = System.currentTimeMillis();
        // Reset to 0 for every call, so ended logs an unconnected call with duration 0.
        connectedAt = 0;
        callActive = true;
        this.codec = codec;
        rtpSocket = new DatagramSocket();
        audio = codec.equals("PCMU") ? rtpSocket : new DatagramSocket();
    }

    /** Answers the ringing incoming call. */
    public synchronized void acceptCall() {
        // Only a ringing incoming call can be accepted; once connected, the state is CONNECTED and
        // a repeat accept does nothing.
        if (phoneState != CallState.INCOMING)
            return;
        try {
            // Even if the 200 OK fails to send, the call is connected on this side.
            reply(invite, "200 OK", "Codec: " + codec, "Media: " + rtpSocket.getLocalPort(), "Audio: " + audio.getLocalPort());
        } catch (IOException e) {
        }
        connect(invite);
    }

    /** The call is up: the duration counts and the audio flows to the other side's media address; a
     *  video call's video goes to it (rtpSocket connected), its audio to the same host's Audio port,
     *  and a video call placed here opens its screen with the chosen codec (video_accept). */
    private void connect(Map<String, String> m) {
        // Media must be the other side's host:port.
        String[] a = m.get("Media").split(":");
        setCallState(CallState.CONNECTED);
        connectedAt = System.currentTimeMillis();
        // First tick one second after connecting; run's loop picks it up, because callActive caps
        // its waits at a second.
        tickAt = connectedAt + 1000;
        service.showStatus(service.getStatusText(4));
        InetSocketAddress media = new InetSocketAddress(a[0], Integer.parseInt(a[1]));
        // Voice: everything flows on the one socket to the Media address, and nothing else is set
        // up.
        if (audio == rtpSocket) {
            service.startMedia(rtpSocket, media);
            return;
        }
        // The video socket is connected to the Media address; audio goes to the host from Media at
        // the port from Audio.
        rtpSocket.connect(media.getAddress(), media.getPort());
        service.startMedia(audio, new InetSocketAddress(a[0], Integer.parseInt(m.get("Audio"))));
        // Only a call placed here passes the chosen codec's digits, e.g. Codec H263-1998 gives
        // 2631998.
        if (invite == null)
            service.sendVideoAccept(Integer.parseInt(m.get("Codec").replaceAll("\\D", "")));
    }

    private synchronized void tick() {
        if (!callActive)
            return; // ended meanwhile
        // Advanced from the last due time, not from now, so ticks stay one second apart; e.g.
        // connected 65.4 s ago shows formatDuration(65).
        tickAt += 1000;
        service.showDuration(ImageFileFactory.formatDuration((System.currentTimeMillis() - connectedAt) / 1000));
    }

    /** Hangs up, or refuses the ringing incoming call. */
    public synchronized void endCall() {
        // Nothing is in progress, so a second call does nothing.
        if (!callActive)
            return;
        try {
            // A ringing incoming call is declined with 603 on its INVITE; any other state, calling
            // out included, sends BYE with the call id.
            if (phoneState == CallState.INCOMING)
                reply(invite, "603 Decline");
            else
                send(socket, "BYE " + callId, "Call-ID: " + callId);
        } catch (IOException e) {
        }
        // The call ends on this side even when the message to the switch fails.
        ended();
    }

    /** The call is over: its media stops, it goes to the call log (out, in, or missed when an
     *  incoming call was never answered) and the screens close. */
    private void ended() {
        // Whole seconds from connecting, or 0 if the call never connected.
        long duration = connectedAt == 0 ? 0 : (System.currentTimeMillis() - connectedAt) / 1000;
        // Log type 0 for a call placed here, 1 for an answered incoming call, 2 for an incoming
        // call never connected.
        ChatDatabase.getInstance(service).insertCallLog(peer, invite == null ? 0 : connectedAt == 0 ? 2 : 1, startedAt, duration);
        // Stopping the ticks and clearing callActive lets the session loop wait for long periods
        // again.
        tickAt = Long.MAX_VALUE;
        callActive = false;
        setCallState(CallState.READY);
        // rtpSocket is never cleared here, so it is null only before the first call; closing a
        // socket already closed has no effect.
        if (rtpSocket != null) {
            rtpSocket.close();
            audio.close();
        }
        service.stopMedia();
        service.finishCall();
    }

    /** Sends a DTMF digit to the other side of the connected call. */
    public synchronized void sendDtmf(String digit) {
        // Dropped unless connected; the digit goes in a Signal header of an INFO carrying the call
        // id.
        if (phoneState == CallState.CONNECTED)
            try {
                send(socket, "INFO " + callId, "Call-ID: " + callId, "Signal: " + digit);
            } catch (IOException e) {
            }
    }

    /** Asks the switch the rate and possible duration of a call to the number; the answer goes to
     *  DialerService.updateRateDuration. */
    public void getRate(String number) {
        // Reads socket once, so the null check and the send use the same link.
        SignallingSocket to = socket;
        if (to != null)
            try {
                send(to, "RATE " + number);
            } catch (IOException e) {
            }
    }

    // Messaging, groups and presence: each text or file is stored, then queued for the switch.
    public void sendMessage(String to, String text) {
        // An empty group id marks a one-to-one message.
        post(to, "", text);
    }

    public void sendGroupMessage(String groupId, String text) {
        // The group id is both where the message goes and the group it belongs to.
        post(groupId, groupId, text);
    }

    public void sendFile(String to, String path) {
        post(to, "", "[file]:" + path);
    }

    private void post(String to, String groupId, String content) {
        // A random hex id becomes the message's Call-ID; the stored recipient is the user for a
        // group message and the peer otherwise.
        Message message = new Message(Long.toHexString(new Random().nextLong()), service.getUsername(), groupId.length() > 0 ? service.getUsername() : to, content,
                System.currentTimeMillis(), groupId, "", "");
        // Stored on the caller's thread before the send is queued, so it shows even if delivery
        // fails later.
        service.storeMessage(message, content);
        // One outbox thread, so messages leave in the order posted.
        outbox.execute(() -> deliver(to, message.getCallID(), content));
    }

    /** Sends a stored message (a file: uploads it first); the switch's answer sets its delivery
     *  status, one that cannot leave fails. */
    void deliver(String to, String callId, String content) {
        String url = "";
        try {
            // A file is uploaded to filesUrl/callId/encoded name, e.g. "a b.jpg" becomes
            // "a+b.jpg"; the MESSAGE then carries that URL with an empty body.
            if (content.startsWith("[file]:")) {
                File file = new File(content.substring(7));
                url = filesUrl + "/" + callId + "/" + URLEncoder.encode(file.getName(), "UTF-8");
                http(url, file, true);
                content = "";
            }
            // File is always sent; onMessage treats an empty one as plain text.
            send(socket, "MESSAGE " + to, "Call-ID: " + callId, "File: " + url, "\r\n" + content);
        } catch (Exception e) {
            // Any failure of upload or send marks the message 404, the same as a refusal from the
            // switch.
            ChatDatabase.getInstance(service).setDeliveryStatus(callId, 404);
        }
    }

    /** PUTs the file to the URL (upload) or GETs the URL into it. */
    public static void http(String url, File file, boolean upload) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(upload);
        if (upload)
            c.setRequestMethod("PUT");
        // The direction decides both streams: an upload copies the file into the connection, a
        // download copies the connection into the file.
        InputStream in = upload ? new FileInputStream(file) : c.getInputStream();
        OutputStream out = upload ? c.getOutputStream() : new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 or 0.
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        in.close();
        out.close();
        // Only status 200 counts as success; the URL becomes the exception's message.
        if (c.getResponseCode() != 200)
            throw new IOException(url);
    }

    /** A body less the CRLF that ends it, "" for none. */
    static String text(Map<String, String> m) {
        // Bodies written through write end in CRLF, cut here, e.g. "hello\r\n" gives "hello".
        String body = m.get("body");
        return body == null ? "" : body.substring(0, body.length() - 2);
    }

    public void joinGroup(String groupId) {
        // Each group request goes out on its own thread through sendAside; the switch's GROUP
        // notice comes back through dispatch to onGroup.
        sendAside(socket, "GROUP " + groupId, "Event: joined");
    }

    public void createGroup(String members, String name) {
        // "new" in place of an id asks the switch to make the group.
        sendAside(socket, "GROUP new", "Event: created", "Who: " + members, "Name: " + name);
    }

    public void addGroupMembers(String groupId, String members) {
        sendAside(socket, "GROUP " + groupId, "Event: added", "Who: " + members);
    }

    public void removeGroupMembers(String groupId, String members) {
        sendAside(socket, "GROUP " + groupId, "Event: removed", "Who: " + members);
    }

    public void leaveGroup(String groupId) {
        sendAside(socket, "GROUP " + groupId, "Event: left");
    }

    public void changeGroupName(String groupId, String name) {
        sendAside(socket, "GROUP " + groupId, "Event: renamed", "Name: " + name);
    }

    /** Asks the switch which of the phone's contacts' numbers are subscribers; they become app users
     *  (the friends), and the switch passes the user's presence to them. */
    public void findSubscribers() {
        // Reads every phone number on the outbox thread and sends them normalized in one body,
        // each after a comma, e.g. ",5551,5552".
        outbox.execute(() -> {
            try {
                String numbers = "";
                Cursor phones = service.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
                while (phones.moveToNext())
                    numbers += "," + ChatDatabase.getInstance(service).normalizeNumber(phones.getString(0));
                phones.close();
                send(socket, "SUBSCRIBERS", "\r\n" + numbers);
            } catch (Exception e) {
                // no link to the switch: asked again on registering
            }
        });
    }

    /** Sends the state StatusFragment stored (available, busy, away, closed: 1-4) and the note. */
    public void publish(String note) {
        String state = service.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("presence_status", "available");
        // The state is the stored name's position plus one, e.g. away gives 3; an unknown name
        // gives 0.
        sendAside(socket, "PUBLISH " + service.getUsername(), "State: " + (Arrays.asList("available", "busy", "away", "closed").indexOf(state) + 1), "\r\n" + note);
    }

    /** Asks the switch to text a PIN to the number; its answer comes to dispatch. */
    public void requestSignup(String number) {
        sendAside(socket, "SIGNUP " + number);
    }

    public void verifyPin(String number, String pin) {
        // The PIN goes as a header; the status of the answer to VERIFY picks success or failure in
        // dispatch.
        sendAside(socket, "VERIFY " + number, "Pin: " + pin);
    }

    /** Sends the SMS to the SMS server, the text as body (after the blank line the empty header
     *  makes); the dialpad's info line shows the server's answer. */
    public void sendSms(String to, String text) {
        // A new link to the SMS server for each message, on its own thread; one answer is awaited
        // for RETRY_MS, then the link is closed.
        new Thread(() -> {
            try {
                SignallingSocket server = new SignallingSocket(smsServer);
                send(server, "SMS " + to, "From: " + service.getUsername(), "", text);
                String answer = server.receive(RETRY_MS);
                server.close();
                // With no answer in time, the info line stays as it was; an answer shows its
                // status text without the "SIP/2.0 nnn " prefix.
                if (answer != null)
                    service.sendUpdateInfo(parse(answer).get("").substring(12));
            } catch (IOException e) {
            }
        }).start();
    }

    /** Sends a request off the calling (main) thread. */
    private void sendAside(SignallingSocket to, String request, String... headers) {
        if (to == null)
            return; // no link to the switch
        // One new thread per request; send's lock keeps requests from interleaving on the link.
        new Thread(() -> {
            try {
                send(to, request, headers);
            } catch (IOException e) {
            }
        }).start();
    }
}
