// Stand-in for the app's servers: the XMPP side of the call service. Runs Debian's prosody as a
// child process on a free loopback port with a generated configuration, creates its accounts, and
// keeps the Smack client connections of the accounts the backend itself plays ("admin", the
// translators, and a user logged in elsewhere).
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

/** The XMPP server and the backend's own client connections. */
final class Xmpp {

    static final String HOST = "127.0.0.1";
    static final String DOMAIN = "standin.local";

    final int port;
    private final File dir;
    private final File accounts;
    private final Process process;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, XMPPTCPConnection> connections = new ConcurrentHashMap<>();

    Xmpp() throws IOException {
        dir = Files.createTempDirectory("standin-xmpp").toFile();
        accounts = new File(dir, "data/" + encode(DOMAIN) + "/accounts");
        if (!accounts.mkdirs()) {
            throw new IOException("cannot create " + accounts);
        }
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String d = dir.getAbsolutePath();
        String config = "run_as_root = true\n"
                + "pidfile = \"" + d + "/prosody.pid\"\n"
                + "data_path = \"" + d + "/data\"\n"
                + "certificates = \"" + d + "\"\n"
                + "log = { { levels = { min = \"info\" }, to = \"file\", filename = \"" + d + "/prosody.log\" } }\n"
                + "modules_enabled = { \"roster\", \"saslauth\", \"disco\", \"ping\" }\n"
                + "modules_disabled = { \"s2s\", \"offline\" }\n"
                + "c2s_ports = { " + port + " }\n"
                + "c2s_interfaces = { \"127.0.0.1\" }\n"
                + "s2s_ports = { }\n"
                + "c2s_require_encryption = false\n"
                + "allow_unencrypted_plain_auth = true\n"
                + "authentication = \"internal_plain\"\n"
                + "storage = \"internal\"\n"
                + "VirtualHost \"" + DOMAIN + "\"\n";
        File cfg = new File(dir, "prosody.cfg.lua");
        Files.write(cfg.toPath(), config.getBytes(StandardCharsets.UTF_8));

        // The shell keeps prosody in the background and stops it when its standard input closes:
        // on shutdown, and also when this JVM dies without running its hooks.
        ProcessBuilder pb = new ProcessBuilder("sh", "-c",
                "prosody -F --config \"$1\" & p=$!; read _; kill $p; wait $p", "sh", cfg.getAbsolutePath());
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(dir, "prosody.out"));
        process = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(this::stop, "standin-xmpp-stop"));
        waitForPort();
        SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
    }

    private void waitForPort() throws IOException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            if (!process.isAlive()) {
                throw new IOException("prosody ended at start: " + tail("prosody.out") + tail("prosody.log"));
            }
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(HOST, port), 200);
                return;
            } catch (IOException notYet) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException(e);
                }
            }
        }
        throw new IOException("prosody did not open port " + port + ": " + tail("prosody.log"));
    }

    private String tail(String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    void stop() {
        for (XMPPTCPConnection c : connections.values()) {
            c.disconnect();
        }
        connections.clear();
        try {
            process.getOutputStream().close();
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly();
            }
        } catch (IOException | InterruptedException e) {
            process.destroyForcibly();
        }
        delete(dir);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** The account name as the server keeps it (lower case, like prosody's nodeprep). */
    static String node(String user) {
        return user.toLowerCase();
    }

    /** Whether a name can be an account: no characters a JID's local part refuses. */
    static boolean validNode(String user) {
        if (user == null || user.isEmpty() || user.length() > 256) {
            return false;
        }
        for (char c : user.toCharArray()) {
            if (c <= ' ' || "\"&'/:<>@".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** prosody's file-name encoding: every non-alphanumeric byte as %xx in lower-case hex. */
    private static String encode(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02x", c));
            }
        }
        return sb.toString();
    }

    /** Creates the account, or sets its password; prosody reads the file at each login. */
    void createAccount(String user, String password) throws IOException {
        String n = node(user);
        String escaped = password.replace("\\", "\\\\").replace("\"", "\\\"");
        File f = new File(accounts, encode(n) + ".dat");
        File tmp = new File(accounts, encode(n) + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(("return {\n\t[\"password\"] = \"" + escaped + "\";\n};\n").getBytes(StandardCharsets.UTF_8));
        }
        Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                java.nio.file.StandardCopyOption.ATOMIC_MOVE);
        passwords.put(n, password);
    }

    boolean hasAccount(String user) {
        return passwords.containsKey(node(user));
    }

    /** Creates an account the backend plays itself, with a password of its own. */
    void createOwnAccount(String user) throws IOException {
        createAccount(user, UUID.randomUUID().toString());
    }

    /**
     * Logs the account in with the resource and keeps the connection, replacing one the backend
     * already held for it. The listener, if any, gets every message stanza.
     */
    XMPPTCPConnection connect(String user, String resource, StanzaListener listener) throws Exception {
        String n = node(user);
        String password = passwords.get(n);
        if (password == null) {
            throw new IllegalStateException("no account " + user);
        }
        disconnect(n);
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DOMAIN)
                .setHostAddress(InetAddress.getByName(HOST))
                .setPort(port)
                .setConnectTimeout(5000)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(n, password)
                .setResource(resource)
                .build();
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        ReconnectionManager.getInstanceFor(c).disableAutomaticReconnection();
        if (listener != null) {
            // In arrival order, one after another.
            c.addSyncStanzaListener(listener, StanzaTypeFilter.MESSAGE);
        }
        c.connect();
        c.login(n, password, Resourcepart.from(resource));
        connections.put(n, c);
        return c;
    }

    void disconnect(String user) {
        XMPPTCPConnection c = connections.remove(node(user));
        if (c != null) {
            c.disconnect();
        }
    }

    /** The backend's connection of the account, or null. */
    XMPPTCPConnection connection(String user) {
        return connections.get(node(user));
    }

    /** Whether the backend holds a logged-in connection of the account. */
    boolean isOnline(String user) {
        XMPPTCPConnection c = connections.get(node(user));
        return c != null && c.isAuthenticated();
    }

    /** Sends a chat message with the stanza id from an account the backend holds to another account's bare JID. */
    void send(String id, String fromUser, String toUser, String subject, String thread, String body) throws Exception {
        XMPPTCPConnection c = connections.get(node(fromUser));
        if (c == null || !c.isAuthenticated()) {
            throw new IllegalStateException(fromUser + " is not connected");
        }
        Message m = new Message(JidCreate.entityBareFrom(node(toUser) + "@" + DOMAIN), Message.Type.chat);
        m.setStanzaId(id);
        m.setSubject(subject);
        if (thread != null) {
            m.setThread(thread);
        }
        m.setBody(body);
        c.sendStanza(m);
    }
}
