/*
 * Stand-in for the app's own two servers (the app server behind FcsApi and the chat server behind
 * FcsChatApi), which can't be had. Both listen on one port of this machine, on the paths of the
 * live URLs, and share one in-memory Store:
 *   app server   http://127.0.0.1:<port>/Server_1.1.0/sosialapi    (also serves pictures by GET)
 *   chat server  http://127.0.0.1:<port>/Chat_1.1.0/socialchatapi
 * The app is pointed at them with the JVM system properties fcs.server.url and fcs.chat.url, and
 * its country look-up at sign-up (fcs.geo.url) at GEO_PATH, which answers with the country of
 * the caller's Accept-Language.
 *
 * Run: java -cp <classes>:json-20140107.jar com.cylerex.stub.server.StubServers [port]
 * The port is the argument, else the system property fcs.stub.port, else 8080; 0 takes any free
 * port. Tests start it in-process with start(0) and read the bound port from its result.
 */
package com.cylerex.stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServers {

    public static final String APP_PATH = "/Server_1.1.0/sosialapi";
    public static final String CHAT_PATH = "/Chat_1.1.0/socialchatapi";
    public static final String GEO_PATH = "/geo";

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;

    private StubServers() {
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("fcs.stub.port", "8080");
        int bound = start(Integer.parseInt(port.trim()));
        System.out.println("fcs.server.url=" + url(bound, APP_PATH));
        System.out.println("fcs.chat.url=" + url(bound, CHAT_PATH));
        System.out.println("fcs.geo.url=" + url(bound, GEO_PATH));
    }

    /** Starts both servers with empty state on the loopback port given (0: any free one) and returns it. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = new Store();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(APP_PATH, new AppServer(store));
        server.createContext(CHAT_PATH, new ChatServer(store));
        server.createContext(GEO_PATH, exchange -> {
            String language = String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Language"));
            Matcher m = Pattern.compile("^[a-z]+-([A-Z]{2})").matcher(language);
            byte[] body = ("{\"countryCode\":\"" + (m.find() ? m.group(1) : "") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fcs-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static String url(int port, String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /**
     * Marks a Google order as paid, so that a purchasecoin naming it credits its coins. The
     * stand-in can't ask Google, so no order is paid unless a test's own call names it here.
     */
    public static void approvePurchase(String googleOrderId) {
        Store s = store;
        synchronized (s) {
            s.paidOrders.add(googleOrderId);
        }
    }

    /** The usage events the app server was sent (lastsyncupdate), oldest first: the sender, the request and its detail. */
    public static List<String> events() {
        Store s = store;
        synchronized (s) {
            return new ArrayList<>(s.events);
        }
    }

    /** The push id that the app server keeps for the user with this e-mail (gcmupdate); null when there is no such user. */
    public static String pushId(String email) {
        Store s = store;
        synchronized (s) {
            Store.User u = s.byEmail(email);
            return u == null ? null : u.gcmid;
        }
    }

    /** Has the app server tell every app older than this version ("1.2") to update. */
    public static void setLowestAppVersion(String version) {
        Store s = store;
        synchronized (s) {
            s.lowestAppVersion = version;
        }
    }

    /** Sets the messages of the day that the app server hands to men and to women. */
    public static void setMessagesOfTheDay(String male, String female) {
        Store s = store;
        synchronized (s) {
            s.messageMale = male;
            s.messageFemale = female;
        }
    }

    /**
     * Makes the user with this e-mail address an ambassador (ambassador_status 1 in the profile).
     * The operators decide this; the app has no request for it.
     */
    public static void appointAmbassador(String email) {
        Store s = store;
        synchronized (s) {
            s.byEmail(email).ambStatus = 1;
        }
    }

    /**
     * Makes a shout an admin post (type 1), as the service's own staff would; the app pins such
     * shouts in the feed. No request of the app does this.
     */
    public static void pinShout(long shoutId) {
        Store s = store;
        synchronized (s) {
            Store.Shout shout = s.shouts.get(shoutId);
            if (shout != null) shout.type = 1;
        }
    }

    /** The feedback the app has sent, oldest first, each as "<sender's qrC> <text>". */
    public static List<String> feedback() {
        Store s = store;
        synchronized (s) {
            return new ArrayList<>(s.feedback);
        }
    }
}
