package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Arrays;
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
 *                                 0 none, Signup: SMS numbers, comma-separated, Pictures: base URL,
 *                                 Files: where files sent go)
 *                                 and Switch: host:port; 404 for a code it doesn't know
 *   REGISTER <number>, Password:  200 with Expires: seconds (register again before) and Balance;
 *                                 403 for a wrong password or number; "Expires: 0" unregisters;
 *                                 Pic: the hash of the subscriber's picture, "" none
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
 *   SMS <to>, From:, body text    200 "SMS to <to> accepted" (this port is also an SMS server); a text to
 *                                 a signup number (op.<code>.Signup) is a SIGNUP of its sender
 *   MESSAGE <number or group id>, Call-ID, File: a URL or "", body the text: goes on with From to
 *                                 the registered recipient (a group's: the other members, with Group,
 *                                 Name, Members); 200 delivered, 404 not registered, 403 not a member
 *   PUBLISH <number>, State: 1-4 (available, busy, away, offline), body the note: goes on as "NOTIFY
 *                                 <number>" with From to the registered subscribers who have the
 *                                 publisher among their contacts
 *   SUBSCRIBERS, body numbers comma-separated: 200 with those that are subscribers, which become the
 *                                 sender's contacts; 403 for a sender not registered
 *   GROUP <group id, or "new">, Event: created, added, removed, left, renamed or joined, Who: the
 *                                 numbers added or removed, Name: the new name: 200, or 403 for a
 *                                 non-member (or a removal not by the admin); then "GROUP <id>" with
 *                                 Event, By, Who, Name, Admin, Members goes to the members before and
 *                                 after (for joined: to the sender alone)
 * A body follows a blank line and ends in CRLF. HTTP on a port of its own, "{http}" in the config:
 * PUT stores a file at its path, GET fetches it; POST .../pictures (multipart: username, password,
 * file) keeps the subscriber's picture at pictures/<hash>.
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
    // group id -> {name, admin, members comma-separated}
    private final Map<String, String[]> groups = new ConcurrentHashMap<>();
    // HTTP path -> content; number -> the hash of its picture
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> pictures = new ConcurrentHashMap<>();
    // number -> the subscribers among its contacts
    private final Map<String, List<String>> contacts = new ConcurrentHashMap<>();
    private final HttpServer http;

    public Switch(Properties config, int port) throws IOException {
        this.config = config;
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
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
        http.stop(0);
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
                    fields.add(key.substring(prefix.length()) + ": " + config.getProperty(key).replace("{http}", "127.0.0.1:" + http.getAddress().getPort()));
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
            answer(from, m, "200 OK", "Expires: " + expires, "Balance: " + sub[1], "Pic: " + pictures.getOrDefault(line[1], ""));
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
            if (!line[1].isEmpty() && config.stringPropertyNames().stream().anyMatch(k -> k.endsWith(".Signup") && Arrays.asList(config.getProperty(k).split(",")).contains(line[1]))) {
                m.put("", "SIGNUP " + m.get("From"));
                handle(m, from);
                break;
            }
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
        case "MESSAGE": {
            String by = numberAt(from);
            String[] g = groups.get(line[1]);
            List<String> to = g == null ? List.of(line[1]) : Arrays.asList(g[2].split(","));
            if (by == null || g != null && !to.contains(by)) {
                answer(from, m, "403 Forbidden");
                break;
            }
            m.put("From", by);
            m.put("Group", g == null ? "" : line[1]);
            m.put("Name", g == null ? "" : g[0]);
            m.put("Members", g == null ? "" : g[2]);
            boolean sent = g != null;
            for (String n : to)
                if (!n.equals(by) && registered(n)) {
                    relay(m, from, n);
                    sent = true;
                }
            answer(from, m, sent ? "200 OK" : "404 Not Found");
            break;
        }
        case "PUBLISH":
            m.put("From", numberAt(from));
            answer(from, m, "200 OK");
            m.put("", "NOTIFY " + m.get("From") + " SIP/2.0");
            for (String n : registrations.keySet())
                if (!n.equals(m.get("From")) && contacts.getOrDefault(n, List.of()).contains(m.get("From")))
                    relay(m, from, n);
            break;
        case "SUBSCRIBERS": {
            String by = numberAt(from);
            if (by == null) {
                answer(from, m, "403 Forbidden");
                break;
            }
            List<String> subs = new ArrayList<>();
            for (String n : m.getOrDefault("body", "").trim().split(","))
                if (config.getProperty("sub." + n) != null)
                    subs.add(n);
            contacts.put(by, subs);
            answer(from, m, "200 OK", "\r\n" + String.join(",", subs));
            break;
        }
        case "GROUP":
            group(m, line[1], numberAt(from), from);
            break;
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

    private void group(Map<String, String> m, String id, String by, SocketAddress from) throws IOException {
        String event = m.get("Event");
        String[] g = event.equals("created") ? new String[] { m.get("Name"), by, by } : groups.get(id);
        List<String> members = new ArrayList<>(Arrays.asList(g == null ? new String[0] : g[2].split(",")));
        if (!members.contains(by) || event.equals("removed") && !by.equals(g[1])) {
            answer(from, m, "403 Forbidden");
            return;
        }
        answer(from, m, "200 OK");
        if (event.equals("created"))
            id = "g" + System.nanoTime();
        List<String> who = Arrays.asList(m.getOrDefault("Who", by).split("[,;]"));
        List<String> told = new ArrayList<>(members);
        if (event.equals("joined"))
            told = List.of(by);
        else if (event.equals("renamed"))
            g[0] = m.get("Name");
        else if (event.equals("removed") || event.equals("left"))
            members.removeAll(who);
        else
            for (String n : who)
                if (!members.contains(n)) {
                    members.add(n);
                    told.add(n);
                }
        g[2] = String.join(",", members);
        groups.put(id, g);
        m.putAll(Map.of("", "GROUP " + id + " SIP/2.0", "By", by, "Who", String.join(",", who), "Name", g[0], "Admin", g[1], "Members", g[2]));
        for (String n : told)
            relay(m, from, n);
    }

    /** The HTTP side: files by path, and the pictures that subscribers post. */
    private void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] data = x.getRequestBody().readAllBytes();
        if (x.getRequestMethod().equals("GET")) {
            data = files.get(path);
            x.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            if (data != null)
                x.getResponseBody().write(data);
        } else if (path.endsWith("/pictures")) {
            x.sendResponseHeaders(picture(path, data, x.getRequestHeaders().getFirst("Content-Type")), -1);
        } else {
            files.put(path, data);
            x.sendResponseHeaders(200, -1);
        }
        x.close();
    }

    private int picture(String path, byte[] data, String type) {
        Map<String, String> form = new HashMap<>();
        for (String part : new String(data, StandardCharsets.ISO_8859_1).split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int body = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (body > 0 && name > 0)
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(body + 4, part.length() - 2));
        }
        if (!config.getProperty("sub." + form.get("username"), "").startsWith(form.get("password") + " ") || !form.containsKey("file"))
            return 403;
        byte[] picture = form.get("file").getBytes(StandardCharsets.ISO_8859_1);
        String hash = Integer.toHexString(Arrays.hashCode(picture));
        files.put(path + "/" + hash, picture);
        pictures.put(form.get("username"), hash);
        return 200;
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
        if (m.containsKey("body"))
            headers.add("\r\n" + m.get("body").substring(0, m.get("body").length() - 2));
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
