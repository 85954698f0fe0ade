package stubs;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stands in for the operator's switch, provisioning and SMS server: one UDP port on loopback serves all.
 * Run: java -cp target/test-classes stubs.Switch stubs/switch.properties [port, 5060 if none]
 *
 * Protocol: SIP-style UTF-8 text, one message a datagram, lines ending in CRLF. A request's first line
 * is "VERB arg SIP/2.0", an answer's "SIP/2.0 code reason"; then "Name: value" headers, always
 * "CSeq: n VERB" (an answer copies its request's); a body may follow a blank line.
 *   PROVISION <op code>           200 with the operator's fields of the config (Name, Website, Flags:
 *                                 StunInfo's flags, Access: call-through number, Sms and TopUp: ports,
 *                                 0 none, Signup: SMS numbers, comma-separated, Pictures: base URL)
 *                                 and Switch: host:port; 404 for a code it doesn't know
 *   REGISTER <number>, Password:  200 with Expires: seconds (register again before) and Balance;
 *                                 403 for a wrong password or number; "Expires: 0" unregisters
 *   INVITE <number>, Call-ID, Codec, Media: <RTP port>   goes to the subscriber registered as <number>
 *                                 with From: the caller's number; 404 for no such subscriber, 480 for
 *                                 one not registered, 403 for a caller not registered. The callee's
 *                                 answers (180, 200 with Media, 486, 603), and BYE <call id> and
 *                                 INFO <call id> (Signal: a DTMF digit) from either side go to the
 *                                 call's other side, found by Call-ID. A Media passed on gets the
 *                                 sender's host ("host:port"): the audio goes end to end. Codec:
 *                                 PCMU, or for video the codecs offered (H264 H263-1998), the 200
 *                                 the one chosen; a video call's video goes to Media, its audio to
 *                                 the Audio port on that host.
 *   RATE <number>                 200 with Rate: a minute (config rate) and Duration: the minutes the
 *                                 caller's balance buys
 *   SIGNUP <number>               200; makes a PIN and texts it to the number from signup.from
 *   VERIFY <number>, Pin:         200 for the PIN texted last: the number becomes a subscriber with
 *                                 the PIN as password; 403 otherwise
 *   SMS <to>, From:, body text    200 "SMS to <to> accepted" (this port is also an SMS server)
 * SMS it texts or takes are printed and kept in sms, {from, to, text}, for a phone to pick up.
 * Config: op.<op code>.<Field>=value; sub.<number>=<password> <balance>; expires=<seconds>; rate;
 *   signup.from.
 */
public final class Switch implements Runnable {
    public final Properties config;
    private final DatagramSocket socket;
    // number -> {address, expiry time in ms}
    private final Map<String, Object[]> registrations = new ConcurrentHashMap<>();
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    public final List<String[]> sms = new CopyOnWriteArrayList<>();
    // call id -> {caller's number, callee's number}
    private final Map<String, String[]> calls = new ConcurrentHashMap<>();

    public Switch(Properties config, int port) throws IOException {
        this.config = config;
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        Switch sw = new Switch(load(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 5060);
        System.out.println("Switch on 127.0.0.1:" + sw.port());
        sw.run();
    }

    public static Properties load(String file) throws IOException {
        Properties p = new Properties();
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return p;
    }

    /** Serves on a thread of its own. */
    public Switch start() {
        Thread t = new Thread(this, "Switch");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    /** Whether the subscriber holds a registration that has not expired. */
    public boolean registered(String number) {
        Object[] r = registrations.get(number);
        return r != null && (Long) r[1] > System.currentTimeMillis();
    }

    public void run() {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(p);
                handle(parse(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)), p.getSocketAddress());
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** What clients send, by verb. */
    void handle(Map<String, String> m, SocketAddress from) throws IOException {
        String[] line = m.get("").split(" ");
        switch (line[0]) {
        case "PROVISION": {
            String prefix = "op." + line[1] + ".";
            List<String> fields = new ArrayList<>();
            for (String key : config.stringPropertyNames())
                if (key.startsWith(prefix))
                    fields.add(key.substring(prefix.length()) + ": " + config.getProperty(key));
            if (fields.isEmpty()) {
                answer(from, m, "404 Not Found");
                break;
            }
            fields.add("Switch: " + socket.getLocalAddress().getHostAddress() + ":" + port());
            answer(from, m, "200 OK", fields.toArray(new String[0]));
            break;
        }
        case "REGISTER": {
            String[] sub = config.getProperty("sub." + line[1], "").split(" ");
            if (sub.length < 2 || !sub[0].equals(m.get("Password"))) {
                answer(from, m, "403 Forbidden");
                break;
            }
            int expires = "0".equals(m.get("Expires")) ? 0 : Integer.parseInt(config.getProperty("expires"));
            if (expires == 0)
                registrations.remove(line[1]);
            else
                registrations.put(line[1], new Object[] { from, System.currentTimeMillis() + expires * 1000L });
            answer(from, m, "200 OK", "Expires: " + expires, "Balance: " + sub[1]);
            break;
        }
        case "SIGNUP": {
            String pin = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
            pins.put(line[1], pin);
            text(config.getProperty("signup.from"), line[1], pin);
            answer(from, m, "200 OK");
            break;
        }
        case "VERIFY": {
            boolean ok = m.get("Pin").equals(pins.get(line[1]));
            if (ok)
                config.setProperty("sub." + line[1], pins.remove(line[1]) + " 0.00");
            answer(from, m, ok ? "200 OK" : "403 Forbidden");
            break;
        }
        case "SMS":
            text(m.get("From"), line[1], m.get("body").trim());
            answer(from, m, "200 SMS to " + line[1] + " accepted");
            break;
        case "INVITE": {
            String caller = numberAt(from);
            if (caller == null || !registered(line[1])) {
                answer(from, m, caller == null ? "403 Forbidden" : config.getProperty("sub." + line[1]) == null ? "404 Not Found" : "480 Temporarily Unavailable");
                break;
            }
            calls.put(m.get("Call-ID"), new String[] { caller, line[1] });
            m.put("From", caller);
            relay(m, from, line[1]);
            break;
        }
        case "RATE": {
            String caller = numberAt(from);
            if (caller == null) {
                answer(from, m, "403 Forbidden");
                break;
            }
            String rate = config.getProperty("rate");
            BigDecimal balance = new BigDecimal(config.getProperty("sub." + caller).split(" ")[1]);
            answer(from, m, "200 OK", "Rate: " + rate, "Duration: " + balance.divideToIntegralValue(new BigDecimal(rate)).intValue());
            break;
        }
        default: {
            String[] call = calls.get(String.valueOf(m.get("Call-ID")));
            if (call == null)
                break;
            if (line[0].equals("BYE") || line[0].equals("SIP/2.0") && line[1].compareTo("300") >= 0)
                calls.remove(m.get("Call-ID"));
            relay(m, from, call[0].equals(numberAt(from)) ? call[1] : call[0]);
        }
        }
    }

    void text(String from, String to, String text) {
        System.out.println("SMS from " + from + " to " + to + ": " + text);
        sms.add(new String[] { from, to, text });
    }

    /** The number registered from the address, null if none. */
    private String numberAt(SocketAddress address) {
        for (Map.Entry<String, Object[]> e : registrations.entrySet())
            if (e.getValue()[0].equals(address))
                return e.getKey();
        return null;
    }

    /** Passes a call's message on to the subscriber's registered address. */
    private void relay(Map<String, String> m, SocketAddress from, String to) throws IOException {
        Object[] r = registrations.get(to);
        if (r == null)
            return;
        if (m.containsKey("Media"))
            m.put("Media", ((InetSocketAddress) from).getAddress().getHostAddress() + ":" + m.get("Media"));
        List<String> headers = new ArrayList<>();
        for (Map.Entry<String, String> e : m.entrySet())
            if (!e.getKey().isEmpty() && !e.getKey().equals("body"))
                headers.add(e.getKey() + ": " + e.getValue());
        send((SocketAddress) r[0], m.get(""), headers.toArray(new String[0]));
    }

    void answer(SocketAddress to, Map<String, String> request, String status, String... headers) throws IOException {
        String id = request.get("Call-ID");
        send(to, "SIP/2.0 " + status + "\r\nCSeq: " + request.get("CSeq") + (id == null ? "" : "\r\nCall-ID: " + id), headers);
    }

    void send(SocketAddress to, String first, String... headers) throws IOException {
        StringBuilder b = new StringBuilder(first);
        for (String h : headers)
            b.append("\r\n").append(h);
        byte[] data = b.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, to));
    }

    /** A message as a map: "" its first line, then its headers by name, "body" what follows a blank line. */
    static Map<String, String> parse(String text) {
        Map<String, String> m = new HashMap<>();
        String[] parts = text.split("\r\n\r\n", 2);
        if (parts.length > 1)
            m.put("body", parts[1]);
        String[] lines = parts[0].split("\r\n");
        m.put("", lines[0]);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(": ");
            if (colon > 0)
                m.put(lines[i].substring(0, colon), lines[i].substring(colon + 2));
        }
        return m;
    }
}
