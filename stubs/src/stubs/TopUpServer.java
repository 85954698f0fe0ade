package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Stands in for the operator's top-up server (billing): TCP on loopback, TopUpClient's line format.
 * Run: java -cp target/test-classes stubs.TopUpServer stubs/switch.properties [port, a free one if none]
 * A connection logs in a subscriber of the switch's config (sub.<number>=<password> <balance>).
 * Countries: topup.<code>=<name>; operators: topup.<code>.<id>=<name> <price of one unit>. An amount
 * is priced, or refused (code 1) if not positive. As billing, a top-up is answered unpaid (code 1,
 * status 0: failed) unless a test has called acceptNext(): then it is accepted (code 0, status 2:
 * pending) and delivered once answered, so a report tells it done (1).
 */
public final class TopUpServer implements Runnable {
    public final Properties config;
    private final ServerSocket server;
    // request id -> state
    private final Map<String, String> requests = new HashMap<>();
    private boolean acceptNext;

    public TopUpServer(Properties config, int port) throws IOException {
        this.config = config;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        TopUpServer s = new TopUpServer(Switch.load(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("TopUpServer on 127.0.0.1:" + s.port());
        s.run();
    }

    public TopUpServer start() {
        Thread t = new Thread(this, "TopUpServer");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    void serve(Socket socket) {
        try (Socket s = socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            String user = null, line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\\|");
                if (f[0].equals("LOGIN")) {
                    String[] sub = config.getProperty("sub." + f[1], "").split(" ");
                    user = sub.length > 1 && sub[0].equals(f[2]) ? f[1] : null;
                    out.println(user == null ? "LOGIN_FAILED|Wrong number or password|END" : "LOGIN_OK|END");
                }
                if (user == null)
                    break;
                if (!f[0].equals("LOGIN"))
                    out.println(answer(user, line) + "|END");
            }
        } catch (IOException e) {
            // dropped
        }
    }

    /** The answer, less its end marker, to a logged-in subscriber's request line. */
    public synchronized String answer(String user, String line) {
        String[] f = line.split("\\|");
        StringBuilder b = new StringBuilder(f[0]);
        switch (f[0]) {
        case "TOP_UP_COUNTRY_LIST":
        case "TOP_UP_OPERATOR_LIST":
            String prefix = f.length > 2 ? "topup." + f[1] + "." : "topup.";
            for (String key : new TreeSet<>(config.stringPropertyNames()))
                if (key.startsWith(prefix) && key.indexOf('.', prefix.length()) < 0)
                    b.append('|').append(key.substring(prefix.length())).append('|')
                            .append(f.length > 2 ? config.getProperty(key).replaceAll(" [^ ]*$", "") : config.getProperty(key));
            break;
        case "TOP_UP_AMOUNT":
            BigDecimal price = price(f[1], f[2], f[5]);
            return b + (price == null ? "|1|Invalid amount|" : "|0|Price " + price + "|") + f[5];
        case "TOP_UP_SUBMIT":
            String id = String.valueOf(requests.size() + 1);
            boolean paid = acceptNext && price(f[4], f[1], f[3]) != null;
            acceptNext = false;
            requests.put(id, paid ? "1" : "0");
            return b + (paid ? "|0|Accepted|" : "|1|Not paid|") + id + (paid ? "|2" : "|0");
        case "TOP_UP_LOG_REPORT":
            for (int i = 1; i < f.length - 1; i++)
                if (requests.containsKey(f[i]))
                    b.append('|').append(f[i]).append('|').append(requests.get(f[i]));
        }
        return b.toString();
    }

    /** Lets the next submitted top-up be paid: only a test calls this. */
    public synchronized void acceptNext() {
        acceptNext = true;
    }

    /** What the subscriber pays for the amount; null for a bad amount or operator. */
    BigDecimal price(String country, String operator, String amount) {
        String op = config.getProperty("topup." + country + "." + operator);
        try {
            BigDecimal a = new BigDecimal(amount);
            return op == null || a.signum() <= 0 ? null : a.multiply(new BigDecimal(op.substring(op.lastIndexOf(' ') + 1))).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
