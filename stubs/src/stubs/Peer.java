package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for another subscriber's phone: registers with the switch, sends the requests typed on
 * its standard input (or asked by a test) and prints (and keeps) what it receives.
 * Run: java -cp target/test-classes stubs.Peer <switch port> <number> <password>, then lines
 * "VERB arg|Header: value|...|body", e.g. "MESSAGE 8801000000000|Call-ID: p1|hello".
 */
public final class Peer implements Runnable {
    private final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    private final InetSocketAddress sw;
    private int cseq;
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    public Peer(int port, String number, String password) throws IOException {
        sw = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        Thread t = new Thread(this, "Peer");
        t.setDaemon(true);
        t.start();
        send("REGISTER " + number, "Password: " + password);
    }

    public static void main(String[] args) throws IOException {
        Peer peer = new Peer(Integer.parseInt(args[0]), args[1], args[2]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            String[] parts = line.split("\\|");
            if (parts.length > 1 && !parts[parts.length - 1].contains(": "))
                parts[parts.length - 1] = "\r\n" + parts[parts.length - 1];
            peer.send(parts[0], java.util.Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    /** Sends "first SIP/2.0" with a CSeq and the headers; a last one "\r\n" + text is the body. */
    public synchronized void send(String first, String... headers) throws IOException {
        StringBuilder b = new StringBuilder(first).append(" SIP/2.0\r\nCSeq: ").append(++cseq).append(' ').append(first.split(" ")[0]);
        for (String h : headers)
            b.append("\r\n").append(h);
        byte[] data = b.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, sw));
    }

    /** The first message received whose first line starts so, or null. */
    public Map<String, String> find(String start) {
        for (Map<String, String> m : received)
            if (m.get("").startsWith(start))
                return m;
        return null;
    }

    public void close() {
        socket.close();
    }

    public void run() {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(p);
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                System.out.println(text);
                received.add(Switch.parse(text));
            } catch (IOException e) {
                // closed
            }
        }
    }
}
