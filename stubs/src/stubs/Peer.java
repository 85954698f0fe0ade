package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for another subscriber's phone: registers with the switch, places, answers or refuses
 * voice or video calls, echoes the audio and video (RTP) it gets back to its sender, sends requests
 * (messages, presence, groups) and prints what it sees.
 * Run: java -cp target/test-classes stubs.Peer <switch host:port> <number> <password>, then lines:
 * call <number> [codec: PCMU, or H264, H263-1998, H263 for video] | answer [codec, the first offered
 * if none] | reject | bye | lose <n: drop n of every 10 packets echoed>
 * | send VERB arg|Header: value|...||body, e.g. send MESSAGE 8801000000000|Call-ID: p1||hello
 */
public final class Peer implements Runnable, AutoCloseable {
    /** What it saw, in order: registered, incoming <number>, ringing, connected, refused <code>,
     *  ended, dtmf <digit>. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** All the switch sent, in order. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    private final InetSocketAddress sw;
    private final String number, password;
    private final DatagramSocket socket = new DatagramSocket(), rtp = new DatagramSocket(), audio = new DatagramSocket();
    // the incoming INVITE not answered yet; the current call's id, null for none
    private volatile Map<String, String> invite;
    private volatile String callId;
    private volatile int lose;
    private int cseq;

    public Peer(String switchAddress, String number, String password) throws IOException {
        String[] a = switchAddress.split(":");
        sw = new InetSocketAddress(a[0], Integer.parseInt(a[1]));
        this.number = number;
        this.password = password;
    }

    public static void main(String[] args) throws IOException {
        Peer peer = new Peer(args[0], args[1], args[2]).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            String[] w = line.trim().split(" +");
            switch (w[0]) {
            case "call": peer.call(w[1], Arrays.copyOfRange(w, 2, w.length)); break;
            case "answer": peer.answer(Arrays.copyOfRange(w, 1, w.length)); break;
            case "reject": peer.reject(); break;
            case "bye": peer.bye(); break;
            case "lose": peer.lose(Integer.parseInt(w[1])); break;
            case "send": peer.send(line.trim().substring(5)); break;
            }
        }
        peer.close();
    }

    /** Registers and serves on threads of its own. */
    public Peer start() {
        for (Runnable r : new Runnable[] { this, () -> echo(rtp), () -> echo(audio) }) {
            Thread t = new Thread(r, "Peer");
            t.setDaemon(true);
            t.start();
        }
        return this;
    }

    public void close() {
        socket.close();
        rtp.close();
        audio.close();
    }

    // a call's RTP: voice on rtp; video on rtp, its audio on audio
    public void call(String to, String... codec) throws IOException {
        callId = Long.toHexString(System.nanoTime());
        request("INVITE " + to, "Call-ID: " + callId, "Codec: " + (codec.length > 0 ? codec[0] : "PCMU"), "Media: " + rtp.getLocalPort(), "Audio: " + audio.getLocalPort());
    }

    public void answer(String... codec) throws IOException {
        reply(invite, "200 OK", "Codec: " + (codec.length > 0 ? codec[0] : invite.get("Codec").split(" ")[0]), "Media: " + rtp.getLocalPort(), "Audio: " + audio.getLocalPort());
        invite = null;
        see("connected");
    }

    public void reject() throws IOException {
        reply(invite, "603 Decline");
        invite = null;
        callId = null;
    }

    public void bye() throws IOException {
        request("BYE " + callId, "Call-ID: " + callId);
        invite = null;
        callId = null;
    }

    /** Sends a request written as "VERB arg|Header: value|...", a body after "||". */
    public void send(String request) throws IOException {
        String[] p = request.split("\\|", -1);
        request(p[0], Arrays.copyOfRange(p, 1, p.length));
    }

    /** The last request received whose first line starts so, or null. */
    public Map<String, String> last(String start) {
        Map<String, String> found = null;
        for (Map<String, String> m : received)
            if (m.get("").startsWith(start))
                found = m;
        return found;
    }

    public void lose(int n) {
        lose = n;
    }

    public void run() {
        byte[] buffer = new byte[65535];
        try {
            socket.setSoTimeout(2000);
            while (true) {
                request("REGISTER " + number, "Password: " + password);
                try {
                    while (true) {
                        DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                        socket.receive(p);
                        handle(Switch.parse(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)));
                    }
                } catch (SocketTimeoutException e) {
                    // time to register again
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void handle(Map<String, String> m) throws IOException {
        String[] first = m.get("").split(" ");
        String method = m.get("CSeq").split(" ")[1];
        received.add(m);
        if (first[0].equals("SIP/2.0")) {
            if (method.equals("REGISTER") && first[1].equals("200")) {
                socket.setSoTimeout(Integer.parseInt(m.get("Expires")) * 500);
                see("registered");
            } else if (method.equals("INVITE") && m.get("Call-ID").equals(callId)) {
                if (first[1].compareTo("300") >= 0)
                    callId = null;
                see(first[1].equals("180") ? "ringing" : first[1].equals("200") ? "connected" : "refused " + first[1]);
            }
        } else if (first[0].equals("INVITE")) {
            if (callId != null) {
                reply(m, "486 Busy Here");
                return;
            }
            invite = m;
            callId = m.get("Call-ID");
            reply(m, "180 Ringing");
            see("incoming " + m.get("From"));
        } else if (!first[0].equals("BYE") && !first[0].equals("INFO"))
            System.out.println(m);
        else if (m.get("Call-ID").equals(callId)) {
            if (first[0].equals("BYE")) {
                invite = null;
                callId = null;
                see("ended");
            } else if (first[0].equals("INFO"))
                see("dtmf " + m.get("Signal"));
        }
    }

    /** Sends each RTP packet back to where it came from while a call is up, less those it loses. */
    private void echo(DatagramSocket rtp) {
        byte[] buffer = new byte[2048];
        try {
            for (int n = 0;; n++) {
                DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                rtp.receive(p);
                if (callId != null && n % 10 >= lose)
                    rtp.send(p);
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void see(String event) {
        events.add(event);
        System.out.println(event);
    }

    private synchronized void request(String request, String... headers) throws IOException {
        send(request + " SIP/2.0\r\nCSeq: " + ++cseq + " " + request.split(" ")[0], headers);
    }

    private void reply(Map<String, String> request, String status, String... headers) throws IOException {
        send("SIP/2.0 " + status + "\r\nCSeq: " + request.get("CSeq") + "\r\nCall-ID: " + request.get("Call-ID"), headers);
    }

    private synchronized void send(String first, String... headers) throws IOException {
        StringBuilder b = new StringBuilder(first);
        for (String h : headers)
            b.append("\r\n").append(h);
        byte[] data = b.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, sw));
    }
}
