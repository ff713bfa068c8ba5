// Stand-in for the speech translation service (the WebSocket speech/translate that the machine
// translation screen streams its microphone audio to), and the server that carries it: Jetty serves
// the backend's HTTP API through the JDK HttpServer API and this WebSocket on the same port.
// Speech recognition is a cloud service no package here does, so each utterance is recognised as
// nothing.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.jetty.http.UriCompliance;
import org.eclipse.jetty.http.spi.DelegatingThreadPool;
import org.eclipse.jetty.http.spi.JettyHttpServer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

/**
 * One connection (the query names the languages, from and to): it takes the audio of an utterance
 * as binary messages, then the utterance's end as the text {"type":"end","from":tag,"to":tag}, and
 * answers {"recognition":text,"translation":text}.
 * Jetty calls the listener reflectively, so the class is public.
 */
public final class SpeechApi implements Session.Listener.AutoDemanding {

    static final String PATH = "/speech/translate";

    private Session session;

    /**
     * An HTTP server on the address (port 0: a free one) whose handlers see the JDK HttpServer
     * API, with the speech socket at {@link #PATH}. It starts when started or given its executor.
     */
    static HttpServer httpServer(InetSocketAddress address) throws IOException {
        DelegatingThreadPool threads = new DelegatingThreadPool(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-jetty");
            t.setDaemon(true);
            return t;
        }));
        Server jetty = new Server(threads, new ScheduledExecutorScheduler("standin-jetty-scheduler", true), null);
        // as the JDK's server: any path as sent, and long request lines and headers
        HttpConfiguration http = new HttpConfiguration();
        http.setUriCompliance(UriCompliance.LEGACY);
        http.setRequestHeaderSize(64 * 1024);
        ServerConnector connector = new ServerConnector(jetty, new HttpConnectionFactory(http));
        connector.setHost(address.getHostString());
        connector.setPort(address.getPort());
        jetty.addConnector(connector);
        connector.open();
        WebSocketUpgradeHandler sockets = WebSocketUpgradeHandler.from(jetty, container ->
                container.addMapping(PATH, (request, response, callback) -> new SpeechApi()));
        sockets.setHandler(new ContextHandlerCollection());
        jetty.setHandler(sockets);
        JettyHttpServer server = new JettyHttpServer(jetty, false);
        server.bind(new InetSocketAddress(address.getAddress(), connector.getLocalPort()), 0);
        return server;
    }

    @Override
    public void onWebSocketOpen(Session session) {
        this.session = session;
    }

    @Override
    public void onWebSocketBinary(ByteBuffer audio, Callback callback) {
        callback.succeed();
    }

    @Override
    public void onWebSocketText(String message) {
        JsonObject end = JsonParser.parseString(message).getAsJsonObject();
        if (!end.has("type") || !"end".equals(end.get("type").getAsString())) {
            return;
        }
        // the utterance is recognised as nothing, so there is nothing to translate
        JsonObject result = new JsonObject();
        result.addProperty("recognition", "");
        result.addProperty("translation", "");
        session.sendText(result.toString(), Callback.NOOP);
    }
}
