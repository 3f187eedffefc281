/*
 * Stand-in for the game's server, which is gone and is not rebuilt: a plain in-memory game (State) that answers
 * every operation the app sends, in the shapes its parsing code reads. It serves http on 127.0.0.1:80 and https on
 * 127.0.0.1:443 (the certificate that tools/certificate.sh makes); a hosts file points the app's one server name and
 * the two sites of its connectivity check at this machine. Game rules beyond what each operation's name says
 * (simulating races, the economy, season changes) are not rebuilt.
 *
 * Tests start it in their own JVM (GameServer.start()); it also runs alone (main).
 */
package ro.cyneto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

    /** One operation: answers a request with a JSON value or plain text. */
    public interface Operation {
        Object answer(Request request) throws Exception;
    }

    /** The form parameters of one request and the account of its session (null when logged out). */
    public static class Request {
        public final Map<String, String> params;
        public final Account account;
        public final State state;
        String setSession;
        boolean endSession;

        Request(Map<String, String> params, Account account, State state) {
            this.params = params;
            this.account = account;
            this.state = state;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public Club club() {
            return account.club;
        }

        /** Starts a session for the account: the answer sets its cookie. */
        public void logIn(Account account) {
            setSession = UUID.randomUUID().toString();
            state.sessions.put(setSession, account);
        }

        public void logOut() {
            endSession = true;
        }
    }

    public static final String COOKIE = "PHPSESSID";

    public final State state = new State();
    /** data_m.php operations, by the value of `data`. */
    final Map<String, Operation> operations = new HashMap<>();
    /** Other paths. */
    final Map<String, Operation> pages = new HashMap<>();
    /** Requests that came over plain http rather than https. */
    public int plainRequests;
    private HttpServer http;
    private HttpsServer https;

    public GameServer() {
        Accounts.register(this);
        Home.register(this);
        Clubs.register(this);
        Dogs.register(this);
        Training.register(this);
        Transfers.register(this);
        Races.register(this);
        Friendlies.register(this);
        Bets.register(this);
        SimpleGame.register(this);
        Messages.register(this);
    }

    /** Sets how an operation is answered; gives the one it replaces. */
    public Operation operation(String data, Operation operation) {
        return operations.put(data, operation);
    }

    /** Sets how a path is answered; gives the one it replaces. */
    public Operation page(String path, Operation operation) {
        return pages.put(path, operation);
    }

    /** Answers an operation as if the account had sent it (the login data bundles other screens' answers). */
    public Object answer(String data, Account account, Map<String, String> params) throws Exception {
        Map<String, String> all = new LinkedHashMap<>(params);
        all.put("data", data);
        Operation operation = operations.get(data);
        return operation == null ? null : operation.answer(new Request(all, account, state));
    }

    /** A fresh stand-in listening on 127.0.0.1, http on port 80 and https on port 443. */
    public static GameServer start() throws Exception {
        GameServer server = new GameServer();
        server.listen(80, 443);
        return server;
    }

    public void listen(int httpPort, int httpsPort) throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 50);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(local, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        Request request;
        try {
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (state) {
                if (!(exchange instanceof HttpsExchange)) {
                    plainRequests++;
                }
                String session = session(exchange);
                request = new Request(params, state.sessions.get(session), state);
                body = answer(exchange.getRequestURI().getPath(), request);
                if (request.endSession) {
                    state.sessions.remove(session);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (request.setSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + request.setSession + "; path=/");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Request request) throws Exception {
        Object answer;
        if (path.equals("/_m/data_m.php")) {
            Operation operation = operations.get(request.param("data"));
            if (request.account == null) {
                answer = "deconectat";
            } else if (operation == null) {
                System.err.println("stand-in: no operation " + request.param("data"));
                answer = "";
            } else {
                answer = operation.answer(request);
            }
        } else {
            Operation page = pages.get(path);
            // the connectivity check's sites answer at their root
            answer = page == null ? (path.equals("/") ? "ok" : "") : page.answer(request);
        }
        return answer == null ? "" : answer.toString();
    }

    private static String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE)) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** Runs the stand-in alone: java ... ro.cyneto.server.GameServer (ports 80 and 443 need root). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in game server: http://127.0.0.1:80 and https://127.0.0.1:443");
    }
}
